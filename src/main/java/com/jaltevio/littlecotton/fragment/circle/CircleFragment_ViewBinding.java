/*
 * Binds the views of CircleFragment's layout to the fragment's fields with ButterKnife, and sends
 * clicks on two of them to the fragment's btnClick method. The constructor does every lookup
 * against the given root view, so it must run before the fragment uses those fields. unbind undoes
 * this once: it nulls the fields and detaches both click listeners.
 */
package com.jaltevio.littlecotton.fragment.circle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CircleFragment_ViewBinding implements Unbinder {
  private CircleFragment target;

  /**
   * Kept only so that unbind can remove this view's click listener. The same view is also stored
   * on the fragment as flCircle.
   */
  private View flCircleView;

  private View btnAddView;

  public CircleFragment_ViewBinding(final CircleFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is missing from the
    // layout or the view has another type. A layout change therefore breaks binding at once, not
    // later.
    target.imgClassIcon = Utils.findRequiredViewAsType(source, R.id.imgClassIcon, "field 'imgClassIcon'", ImageView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tvClassName, "field 'tvClassName'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llPublishState = Utils.findRequiredViewAsType(source, R.id.llPublishState, "field 'llPublishState'", LinearLayout.class);
    target.imgState = Utils.findRequiredViewAsType(source, R.id.imgState, "field 'imgState'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flCircle, "field 'flCircle' and method 'btnClick'");
    target.flCircle = Utils.castView(view, R.id.flCircle, "field 'flCircle'", FrameLayout.class);
    flCircleView = view;
    // Both listeners call the same btnClick with the clicked view, so btnClick must tell flCircle
    // and btnAdd apart by that view. The debouncing base class drops repeated clicks that come in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    // btnAdd has no field on the fragment, only a click handler.
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'btnClick'");
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CircleFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClassIcon = null;
    target.tvClassName = null;
    target.refresh = null;
    target.recyclerView = null;
    target.llPublishState = null;
    target.imgState = null;
    target.tvState = null;
    target.flCircle = null;
    target.tvTitle = null;
    target.emptyView = null;

    // The anonymous listeners hold the fragment, so they are detached to stop the views keeping it
    // reachable after unbind.
    flCircleView.setOnClickListener(null);
    flCircleView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
