/*
 * A BaseAdapter base class that exposes each ShareInfo's content as primary text and its title as
 * secondary text, read from items by position.
 */
package com.miredor.weather.adapter;

import android.widget.BaseAdapter;

import com.miredor.weather.entities.ShareInfo;

import java.util.List;

public abstract class LabelledListAdapter extends BaseAdapter {
    List<ShareInfo> items;

    public String getPrimaryText(int position) {
        return items.get(position).getContent();
    }

    public String getSecondaryText(int position) {
        return items.get(position).getTitle();
    }
}
