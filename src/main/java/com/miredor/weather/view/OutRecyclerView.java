package com.miredor.weather.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The outer card list of a weather page; horizontal lists inside it keep their own swipes. */
public class OutRecyclerView extends RecyclerView {

    public OutRecyclerView(Context context) {
        super(context);
    }

    public OutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
