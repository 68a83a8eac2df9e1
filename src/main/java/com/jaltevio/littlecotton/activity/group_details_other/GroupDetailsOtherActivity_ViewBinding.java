/*
 * Wires the activity's six bound view fields to views found by ID, and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, so it must run after the
 * content view is set. Each lookup fails with an exception naming the field if the view is missing
 * or of another type.
 */
package com.jaltevio.littlecotton.activity.group_details_other;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GroupDetailsOtherActivity_ViewBinding implements Unbinder {
  private GroupDetailsOtherActivity target;

  public GroupDetailsOtherActivity_ViewBinding(GroupDetailsOtherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupDetailsOtherActivity_ViewBinding(GroupDetailsOtherActivity target, View source) {
    this.target = target;

    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.descriptionTv, "field 'descriptionTv'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tvMore, "field 'tvMore'", TextView.class);
    target.bottom_fl = Utils.findRequiredViewAsType(source, R.id.bottom_fl, "field 'bottom_fl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupDetailsOtherActivity target = this.target;
    // A second unbind fails instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first so the guard above catches repeat calls.
    this.target = null;

    target.refresh = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.descriptionTv = null;
    target.tvMore = null;
    target.bottom_fl = null;
  }
}
