/*
 * Connects PhotoPreviewEditActivity's image field and its three buttons through Butter Knife. Only
 * imageView becomes a field. The back, delete and share views are kept here solely so their click
 * listeners, which all call target.OnClick, can be removed by unbind(). A second unbind() throws.
 */
package com.miredor.weather;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhotoPreviewEditActivity_ViewBinding implements Unbinder {
  private PhotoPreviewEditActivity target;

  private View view2131296372;

  private View view2131296540;

  private View view2131297090;

  public PhotoPreviewEditActivity_ViewBinding(final PhotoPreviewEditActivity target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.photo_imageview, "field 'imageView'", ImageView.class);
    // This view is looked up only for its click and is not stored on the activity; if it is
    // missing, the lookup throws.
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photos_preview_delete, "method 'OnClick'");
    view2131296540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photos_preview_share, "method 'OnClick'");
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
    PhotoPreviewEditActivity target = this.target;
    // A cleared target shows unbind() already ran; repeating it is rejected instead of
    // dereferencing views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
    view2131297090.setOnClickListener(null);
    view2131297090 = null;
  }
}
