/*
 * Looks up each view of a forecast row holder by id and stores it in the holder's fields, then
 * clears those fields on unbind. The ids here must match the @BindView ids declared on the holder,
 * or the fields end up bound to the wrong views.
 */
package com.miredor.weather.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FutureWeatherAdapter$RecyclerViewViewHolder_ViewBinding implements Unbinder {
  private FutureWeatherAdapter.RecyclerViewViewHolder target;

  public FutureWeatherAdapter$RecyclerViewViewHolder_ViewBinding(FutureWeatherAdapter.RecyclerViewViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when no view with that id exists, naming the field in the message, so a
    // layout change that drops an id fails at bind time.
    target.itemLayout = Utils.findRequiredViewAsType(source, 2131296783, "field 'itemLayout'", LinearLayout.class);
    target.mDateText = Utils.findRequiredViewAsType(source, 2131296633, "field 'mDateText'", TextView.class);
    target.mWeekText = Utils.findRequiredViewAsType(source, 2131296638, "field 'mWeekText'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, 2131296635, "field 'mIcon'", ImageView.class);
    target.mConditionText = Utils.findRequiredViewAsType(source, 2131296632, "field 'mConditionText'", TextView.class);
    target.mHighTempText = Utils.findRequiredViewAsType(source, 2131296634, "field 'mHighTempText'", TextView.class);
    target.mLowTempText = Utils.findRequiredViewAsType(source, 2131296636, "field 'mLowTempText'", TextView.class);
  }

  @Override
  public void unbind() {
    FutureWeatherAdapter.RecyclerViewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.mDateText = null;
    target.mWeekText = null;
    target.mIcon = null;
    target.mConditionText = null;
    target.mHighTempText = null;
    target.mLowTempText = null;
  }
}
