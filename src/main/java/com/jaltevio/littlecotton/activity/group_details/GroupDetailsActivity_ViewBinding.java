/*
 * Binds GroupDetailsActivity's view fields to views looked up by ID in a root view, and sends
 * clicks on seven of those views to target.btnClick. Each clickable view is also kept in a field
 * here, so that unbind can later detach its listener. unbind then clears every bound field and
 * listener, and it may run only once: a second call throws. Every lookup is required, so a layout
 * without one of these IDs fails as soon as the binding is built.
 */
package com.jaltevio.littlecotton.activity.group_details;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.view.TagFlowLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GroupDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then treats null as the sign that bindings are already cleared.
   */
  private GroupDetailsActivity target;

  /**
   * Each clickable view is held here only so unbind can remove its listener; the activity itself
   * never sees these fields.
   */
  private View view7f0802e4;

  private View view7f08025b;

  private View view7f0800d8;

  private View view7f0800a6;

  private View view7f08008f;

  private View view7f08025c;

  private View view7f0801e6;

  public GroupDetailsActivity_ViewBinding(GroupDetailsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set. Otherwise the required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  public GroupDetailsActivity_ViewBinding(GroupDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'flowLayout'", TagFlowLayout.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", ImageView.class);
    // A view that is both a field and a click source is looked up once; the same view is then cast
    // for the field and stored for listener removal.
    view = Utils.findRequiredView(source, R.id.tvName, "field 'tvName' and method 'btnClick'");
    target.tvName = Utils.castView(view, R.id.tvName, "field 'tvName'", TextView.class);
    view7f0802e4 = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling doClick. btnClick
    // receives the clicked view, since all seven views share that one method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // No cast here, because emptyView is declared as a plain View.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.shareAlbumll, "field 'shareAlbumll' and method 'btnClick'");
    target.shareAlbumll = Utils.castView(view, R.id.shareAlbumll, "field 'shareAlbumll'", LinearLayout.class);
    view7f08025b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    target.shareAlbumiv = Utils.findRequiredViewAsType(source, R.id.shareAlbumiv, "field 'shareAlbumiv'", ImageView.class);
    target.selected_fl = Utils.findRequiredViewAsType(source, R.id.selected_fl, "field 'selected_fl'", FrameLayout.class);
    target.bottom_fl = Utils.findRequiredViewAsType(source, R.id.bottom_fl, "field 'bottom_fl'", LinearLayout.class);
    target.selected_tv = Utils.findRequiredViewAsType(source, R.id.selected_tv, "field 'selected_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear_tv, "field 'clear_tv' and method 'btnClick'");
    target.clear_tv = Utils.castView(view, R.id.clear_tv, "field 'clear_tv'", TextView.class);
    view7f0800d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelClear_tv, "field 'cancelClear_tv' and method 'btnClick'");
    target.cancelClear_tv = Utils.castView(view, R.id.cancelClear_tv, "field 'cancelClear_tv'", TextView.class);
    view7f0800a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    // btnEdit, sharell and movell only get a listener; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.btnEdit, "method 'btnClick'");
    view7f08008f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sharell, "method 'btnClick'");
    view7f08025c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.movell, "method 'btnClick'");
    view7f0801e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GroupDetailsActivity target = this.target;
    // Throws on a second call instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as unbound before the fields are nulled.
    this.target = null;

    // Nulling each field drops the activity's references to views from this layout.
    target.refresh = null;
    target.recyclerView = null;
    target.flowLayout = null;
    target.imgHead = null;
    target.tvName = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.emptyView = null;
    target.shareAlbumll = null;
    target.shareAlbumiv = null;
    target.selected_fl = null;
    target.bottom_fl = null;
    target.selected_tv = null;
    target.clear_tv = null;
    target.cancelClear_tv = null;

    // Removing each listener breaks the view-to-listener-to-activity reference chain, then the
    // held view is released.
    view7f0802e4.setOnClickListener(null);
    view7f0802e4 = null;
    view7f08025b.setOnClickListener(null);
    view7f08025b = null;
    view7f0800d8.setOnClickListener(null);
    view7f0800d8 = null;
    view7f0800a6.setOnClickListener(null);
    view7f0800a6 = null;
    view7f08008f.setOnClickListener(null);
    view7f08008f = null;
    view7f08025c.setOnClickListener(null);
    view7f08025c = null;
    view7f0801e6.setOnClickListener(null);
    view7f0801e6 = null;
  }
}
