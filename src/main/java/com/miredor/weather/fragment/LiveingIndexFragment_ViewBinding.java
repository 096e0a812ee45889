/*
 * Connects the living index grid. The constructor finds the RecyclerView with id
 * living_index_items under source and stores it in the fragment's mRecyclerView, throwing if it is
 * missing. unbind clears that field and throws if the binding was already cleared.
 */
package com.miredor.weather.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miredor.weather.R;

public class LiveingIndexFragment_ViewBinding implements Unbinder {
  private LiveingIndexFragment target;

  public LiveingIndexFragment_ViewBinding(LiveingIndexFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.living_index_items, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LiveingIndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
