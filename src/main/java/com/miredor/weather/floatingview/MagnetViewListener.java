/*
 * Callback interface notified when a FloatingMagnetView is tapped.
 */
package com.miredor.weather.floatingview;

public interface MagnetViewListener {

  /**
   * 点击事件<br> 点击的定义: 从DOWN到UP的时间在150毫秒之内
   */
  void onClick(FloatingMagnetView magnetView);
}
