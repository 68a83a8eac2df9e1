/*
 * Binds GroupDetailSchoolActivity's annotated view fields to views found by id and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any given root. Each lookup is required, so a layout missing one of
 * these ids fails at bind time instead of leaving a null field.
 */
package com.jaltevio.littlecotton.activity.group_details_school;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GroupDetailSchoolActivity_ViewBinding implements Unbinder {
  private GroupDetailSchoolActivity target;

  @UiThread
  public GroupDetailSchoolActivity_ViewBinding(GroupDetailSchoolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetailSchoolActivity_ViewBinding(GroupDetailSchoolActivity target, View source) {
    this.target = target;

    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.descriptionTv, "field 'descriptionTv'", TextView.class);
    target.llPublishState = Utils.findRequiredViewAsType(source, R.id.llPublishState, "field 'llPublishState'", LinearLayout.class);
    target.imgState = Utils.findRequiredViewAsType(source, R.id.imgState, "field 'imgState'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.imgNext, "field 'imgNext'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws because the first call cleared target. After unbind, each view field
    // reads as null, which is what the delayed timer in the activity checks for.
    GroupDetailSchoolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.descriptionTv = null;
    target.llPublishState = null;
    target.imgState = null;
    target.tvState = null;
    target.imgNext = null;
  }
}
