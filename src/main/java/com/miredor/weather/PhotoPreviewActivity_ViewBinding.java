/*
 * Connects PhotoPreviewActivity's views to its fields and click handler through Butter Knife. The
 * constructor looks up each required view in the given source view, assigns it to a field on the
 * target, and sends clicks from seven views to the single target.OnClick(View) method. unbind()
 * reverses this: it clears every field, removes each listener and drops the views it kept.
 * unbind() can run only once per binding, because the second call finds target already null.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhotoPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind(); a null value means the bindings
   * have already been cleared.
   */
  private PhotoPreviewActivity target;

  /**
   * This field and the other view fields below hold only the views that received a click listener,
   * so unbind() can detach those listeners later.
   */
  private View view2131296372;

  private View view2131297065;

  private View view2131296968;

  private View view2131296964;

  private View view2131296967;

  private View view2131296963;

  private View view2131297090;

  /**
   * Views are resolved in a fixed order, and each lookup throws as soon as a required view is
   * missing or has the wrong type. In that case the target is left with only the fields assigned
   * before the failure.
   */
  public PhotoPreviewActivity_ViewBinding(final PhotoPreviewActivity target, View source) {
    this.target = target;

    View view;
    // Fails if R.id.imageView is absent from source or is not an ImageView; the quoted text only
    // names the field in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.photoPreview = Utils.findRequiredViewAsType(source, R.id.photo_preview, "field 'photoPreview'", RelativeLayout.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'settingLayout'", LinearLayout.class);
    // The view is fetched untyped into the shared local first, so the same instance can be cast
    // into the field and also be given a click listener.
    view = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt' and method 'OnClick'");
    target.backBt = Utils.castView(view, R.id.back_bt, "field 'backBt'", ImageView.class);
    view2131296372 = view;
    // Butter Knife's debouncing listener drops a second click that arrives before its reset runs,
    // so a quick double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "field 'saveBt' and method 'OnClick'");
    target.saveBt = Utils.castView(view, R.id.save_bt, "field 'saveBt'", TextView.class);
    view2131297065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.latIcon = Utils.findRequiredViewAsType(source, R.id.latIcon, "field 'latIcon'", ImageView.class);
    target.latText = Utils.findRequiredViewAsType(source, R.id.latText, "field 'latText'", TextView.class);
    target.lngIcon = Utils.findRequiredViewAsType(source, R.id.lngIcon, "field 'lngIcon'", ImageView.class);
    target.lngText = Utils.findRequiredViewAsType(source, R.id.lngText, "field 'lngText'", TextView.class);
    target.haibaIcon = Utils.findRequiredViewAsType(source, R.id.haibaIcon, "field 'haibaIcon'", ImageView.class);
    target.haibaText = Utils.findRequiredViewAsType(source, R.id.haibaText, "field 'haibaText'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", RelativeLayout.class);
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.locationIcon, "field 'locationIcon'", ImageView.class);
    target.locationText = Utils.findRequiredViewAsType(source, R.id.locationText, "field 'locationText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.weekText = Utils.findRequiredViewAsType(source, R.id.weekday_text, "field 'weekText'", TextView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weatherIcon, "field 'weatherIcon'", ImageView.class);
    target.tempText = Utils.findRequiredViewAsType(source, R.id.temp_text, "field 'tempText'", TextView.class);
    target.conditionText = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'conditionText'", TextView.class);
    target.weatherLayout = Utils.findRequiredViewAsType(source, R.id.weather_layout, "field 'weatherLayout'", RelativeLayout.class);
    // The four background views below all call the same OnClick, so the activity has to tell them
    // apart by view id.
    view = Utils.findRequiredView(source, R.id.photo_white_tran_bg, "field 'photo_white_tran_bg' and method 'OnClick'");
    target.photo_white_tran_bg = Utils.castView(view, R.id.photo_white_tran_bg, "field 'photo_white_tran_bg'", TextView.class);
    view2131296968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_black_tran_bg, "field 'photo_black_tran_bg' and method 'OnClick'");
    target.photo_black_tran_bg = Utils.castView(view, R.id.photo_black_tran_bg, "field 'photo_black_tran_bg'", TextView.class);
    view2131296964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_white_bg, "field 'photo_white_bg' and method 'OnClick'");
    target.photo_white_bg = Utils.castView(view, R.id.photo_white_bg, "field 'photo_white_bg'", TextView.class);
    view2131296967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_black_bg, "field 'photo_black_bg' and method 'OnClick'");
    target.photo_black_bg = Utils.castView(view, R.id.photo_black_bg, "field 'photo_black_bg'", TextView.class);
    view2131296963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.latlnghaiLayout = Utils.findRequiredViewAsType(source, R.id.latlnghai_layout, "field 'latlnghaiLayout'", LinearLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.watermarkSettingsLayout = Utils.findRequiredViewAsType(source, R.id.watermark_settings_layout, "field 'watermarkSettingsLayout'", LinearLayout.class);
    // share_bt is bound only for clicks and gets no field on the activity; the view is kept only
    // in view2131297090.
    view = Utils.findRequiredView(source, R.id.share_bt, "method 'OnClick'");
    view2131297090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before the field reset, so a second
    // unbind() call fails immediately.
    PhotoPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to views it no longer uses.
    target.imageView = null;
    target.photoPreview = null;
    target.infoLayout = null;
    target.settingLayout = null;
    target.backBt = null;
    target.saveBt = null;
    target.latIcon = null;
    target.latText = null;
    target.lngIcon = null;
    target.lngText = null;
    target.haibaIcon = null;
    target.haibaText = null;
    target.locationLayout = null;
    target.locationIcon = null;
    target.locationText = null;
    target.dateText = null;
    target.timeText = null;
    target.weekText = null;
    target.line = null;
    target.weatherIcon = null;
    target.tempText = null;
    target.conditionText = null;
    target.weatherLayout = null;
    target.photo_white_tran_bg = null;
    target.photo_black_tran_bg = null;
    target.photo_white_bg = null;
    target.photo_black_bg = null;
    target.latlnghaiLayout = null;
    target.titleText = null;
    target.watermarkSettingsLayout = null;

    // Each anonymous listener captured the final target, so removing it stops these views from
    // keeping the activity reachable.
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131297065.setOnClickListener(null);
    view2131297065 = null;
    view2131296968.setOnClickListener(null);
    view2131296968 = null;
    view2131296964.setOnClickListener(null);
    view2131296964 = null;
    view2131296967.setOnClickListener(null);
    view2131296967 = null;
    view2131296963.setOnClickListener(null);
    view2131296963 = null;
    view2131297090.setOnClickListener(null);
    view2131297090 = null;
  }
}
