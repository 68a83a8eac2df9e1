/*
 * Connects an AlbumFragment to its inflated layout. The constructor looks up eight views in source
 * and stores them in the fragment's fields. It also attaches debounced click listeners to five
 * views, and all five forward to the fragment's single btnClick method. The five clickable views
 * are kept here as well, so unbind can detach their listeners later. unbind may run only once; it
 * nulls the fragment's view fields and removes the listeners, so the fragment no longer holds the
 * layout's views.
 */
package com.jaltevio.littlecotton.fragment.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AlbumFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private AlbumFragment target;

  /**
   * Kept only so unbind can remove each click listener; llCircle and class_schedule_tv have no
   * fragment field, so these references are the only handle on them.
   */
  private View inviteOrderTvView;
  private View school1View;
  private View school2View;
  private View llCircleView;
  private View classScheduleTvView;

  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if source lacks the id or the view has
    // another type, so a layout change shows up at bind time rather than as a later null.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.imgCircleIcon = Utils.findRequiredViewAsType(source, R.id.imgCircleIcon, "field 'imgCircleIcon'", ImageView.class);
    target.tvCircleName = Utils.findRequiredViewAsType(source, R.id.tvCircleName, "field 'tvCircleName'", TextView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    View view;
    // The same View is both stored on the fragment and given a listener; btnClick receives the
    // clicked view and has to tell the five sources apart, for example by id.
    view = Utils.findRequiredView(source, R.id.invite_order_tv, "field 'invite_order_tv' and method 'btnClick'");
    target.invite_order_tv = Utils.castView(view, R.id.invite_order_tv, "field 'invite_order_tv'", TextView.class);
    inviteOrderTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.school1, "field 'school1' and method 'btnClick'");
    target.school1 = Utils.castView(view, R.id.school1, "field 'school1'", TextView.class);
    school1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.school2, "field 'school2' and method 'btnClick'");
    target.school2 = Utils.castView(view, R.id.school2, "field 'school2'", TextView.class);
    school2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // llCircle only gets a click listener and is never stored on the fragment.
    view = Utils.findRequiredView(source, R.id.llCircle, "method 'btnClick'");
    llCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.class_schedule_tv, "method 'btnClick'");
    classScheduleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // Clearing target before the field resets makes any later unbind throw here instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.recyclerView = null;
    target.imgCircleIcon = null;
    target.tvCircleName = null;
    target.emptyView = null;
    target.invite_order_tv = null;
    target.school1 = null;
    target.school2 = null;

    // Removing the listeners drops the anonymous listeners that capture the fragment, so the views
    // stop referencing it.
    inviteOrderTvView.setOnClickListener(null);
    inviteOrderTvView = null;
    school1View.setOnClickListener(null);
    school1View = null;
    school2View.setOnClickListener(null);
    school2View = null;
    llCircleView.setOnClickListener(null);
    llCircleView = null;
    classScheduleTvView.setOnClickListener(null);
    classScheduleTvView = null;
  }
}
