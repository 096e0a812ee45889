/*
 * Single-method callback interface for a confirm action, taking and returning nothing.
 */
package com.miredor.weather.view;

public interface OnConfirmListener {
	public abstract void onConfirm();
}
