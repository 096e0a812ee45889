/*
 * Binds a PhotoFragment's view fields to views found by resource id inside a source view, and
 * sends clicks on four of those views to the fragment's single onClick method. The constructor
 * looks up each view and assigns it to the fragment. It keeps its own references to the clickable
 * views so that unbind can later detach their listeners. unbind clears the fragment's fields and
 * those listeners, and a second call throws.
 */
package com.miredor.weather.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.weather.R;
import com.miredor.weather.calendar.view.MyScrollView;

public class PhotoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; once it is null, the bindings count as cleared.
   */
  private PhotoFragment target;

  /**
   * This field and the three below exist only so unbind can remove the click listener that the
   * constructor sets.
   */
  private View noPhotoIconView;

  private View cancelView;

  private View editView;

  private View photoAddIconView;

  public PhotoFragment_ViewBinding(final PhotoFragment target, View source) {
    this.target = target;

    View view;
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.photo_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // If source has no view with this id, findRequiredView throws an exception that includes the
    // description text. castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.no_photo_icon, "field 'noPhotoIcon' and method 'onClick'");
    target.noPhotoIcon = Utils.castView(view, R.id.no_photo_icon, "field 'noPhotoIcon'", ImageView.class);
    noPhotoIconView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession. All four clickable
    // views call the same onClick, so the fragment must tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.noPhotoTipText = Utils.findRequiredViewAsType(source, R.id.no_photo_tip_text, "field 'noPhotoTipText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onClick'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_add_icon, "field 'photoAddIcon' and method 'onClick'");
    target.photoAddIcon = Utils.castView(view, R.id.photo_add_icon, "field 'photoAddIcon'", ImageView.class);
    photoAddIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The cast fails if the view with this id in the layout is not a MyScrollView.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.photo_root_layout, "field 'scrollView'", MyScrollView.class);
    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PhotoFragment target = this.target;
    // A null target means unbind already ran, so a second call throws here instead of reaching the
    // already-nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.mRecyclerView = null;
    target.noPhotoIcon = null;
    target.noPhotoTipText = null;
    target.cancel = null;
    target.edit = null;
    target.photoAddIcon = null;
    target.scrollView = null;
    target.permissionDialog = null;

    // Each anonymous listener captures the fragment, so it is removed before the view reference is
    // dropped.
    noPhotoIconView.setOnClickListener(null);
    noPhotoIconView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    editView.setOnClickListener(null);
    editView = null;
    photoAddIconView.setOnClickListener(null);
    photoAddIconView = null;
  }
}
