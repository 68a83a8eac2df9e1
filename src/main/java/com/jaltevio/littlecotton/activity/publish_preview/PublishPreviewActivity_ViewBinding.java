/*
 * Looks up the four views of PublishPreviewActivity by ID, assigns them to its fields, and sets
 * them back to null on unbind.
 */
package com.jaltevio.littlecotton.activity.publish_preview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.jz.JzvdGz;
import com.jaltevio.littlecotton.view.photoview.PhotoRecyclerView;

public class PublishPreviewActivity_ViewBinding implements Unbinder {
  private PublishPreviewActivity target;

  @UiThread
  public PublishPreviewActivity_ViewBinding(PublishPreviewActivity target) {
    // With no source view given, the views are searched in the window's decor view, so the layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishPreviewActivity_ViewBinding(PublishPreviewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has another type. The quoted
    // field name appears in that error.
    target.childRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewChild, "field 'childRecyclerView'", PhotoRecyclerView.class);
    target.jzView = Utils.findRequiredViewAsType(source, R.id.jzView, "field 'jzView'", JzvdGz.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", FrameLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishPreviewActivity target = this.target;
    // unbind may run only once. A second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views after unbinding.
    target.childRecyclerView = null;
    target.jzView = null;
    target.player = null;
    target.btnBack = null;
  }
}
