/*
 * Callback that receives the view holder whose drag should begin.
 */
package com.miredor.weather.entities;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
