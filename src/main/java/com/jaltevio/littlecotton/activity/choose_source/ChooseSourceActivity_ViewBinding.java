/*
 * Looks up the three buttons in the given root view and keeps each one. Each button's clicks go
 * through a debouncing listener to ChooseSourceActivity.btnClick, which tells them apart by view
 * id.
 */
package com.jaltevio.littlecotton.activity.choose_source;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;

/**
 * Wires ChooseSourceActivity's three click targets to btnClick; unbind clears the listeners.
 */
public class ChooseSourceActivity_ViewBinding implements Unbinder {
  private ChooseSourceActivity target;

  private View btnPhotoView;

  private View btnVideoView;

  private View btnCancelView;

  public ChooseSourceActivity_ViewBinding(ChooseSourceActivity target) {
    // The one-argument form binds against the activity window's decor view, which holds the whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseSourceActivity_ViewBinding(final ChooseSourceActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws when the layout has no view with this id; the string names the target
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btnPhoto, "method 'btnClick'");
    btnPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideo, "method 'btnClick'");
    btnVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'btnClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their references to the activity, and nulling the fields
    // releases the views.
    btnPhotoView.setOnClickListener(null);
    btnPhotoView = null;
    btnVideoView.setOnClickListener(null);
    btnVideoView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
