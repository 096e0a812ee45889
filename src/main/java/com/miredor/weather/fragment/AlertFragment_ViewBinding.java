/*
 * Assigns each of AlertFragment's eleven bound view fields by finding its id in the source view as
 * the expected type, and sets them all back to null on unbind. ButterKnife.bind in
 * AlertFragment.onCreateView creates this object.
 */
package com.miredor.weather.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miredor.weather.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AlertFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark the bindings as cleared.
   */
  private AlertFragment target;

  public AlertFragment_ViewBinding(AlertFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted field name appears in that error.
    target.alertBg = Utils.findRequiredViewAsType(source, 2131296321, "field 'alertBg'", RelativeLayout.class);
    target.alertIcon = Utils.findRequiredViewAsType(source, 2131296317, "field 'alertIcon'", ImageView.class);
    target.alertName = Utils.findRequiredViewAsType(source, 2131296329, "field 'alertName'", TextView.class);
    target.alertLine = Utils.findRequiredViewAsType(source, 2131296328, "field 'alertLine'", TextView.class);
    target.alertDesc = Utils.findRequiredViewAsType(source, 2131296316, "field 'alertDesc'", TextView.class);
    target.tipIcon1 = Utils.findRequiredViewAsType(source, 2131297254, "field 'tipIcon1'", ImageView.class);
    target.tipText1 = Utils.findRequiredViewAsType(source, 2131297226, "field 'tipText1'", TextView.class);
    target.tipIcon2 = Utils.findRequiredViewAsType(source, 2131297255, "field 'tipIcon2'", ImageView.class);
    target.tipText2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'tipText2'", TextView.class);
    target.tipIcon3 = Utils.findRequiredViewAsType(source, 2131297256, "field 'tipIcon3'", ImageView.class);
    target.tipText3 = Utils.findRequiredViewAsType(source, 2131297228, "field 'tipText3'", TextView.class);
  }

  @Override
  public void unbind() {
    AlertFragment target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any repeat call stops at the check above.
    this.target = null;

    // After this, AlertFragment's update methods would dereference null views.
    target.alertBg = null;
    target.alertIcon = null;
    target.alertName = null;
    target.alertLine = null;
    target.alertDesc = null;
    target.tipIcon1 = null;
    target.tipText1 = null;
    target.tipIcon2 = null;
    target.tipText2 = null;
    target.tipIcon3 = null;
    target.tipText3 = null;
  }
}
