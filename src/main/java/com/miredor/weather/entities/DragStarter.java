/*
 * Single-method callback that receives the RecyclerView row whose drag should begin.
 */
package com.miredor.weather.entities;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStarter {
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
