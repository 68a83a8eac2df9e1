/*
 * Connects a PreviewActivity's views to its fields. The constructor finds each required view under
 * the given root, casts it and stores it on the target. Clicks on six of those views go to the
 * activity's btnClick through debouncing listeners. Those six views are also kept in this object's
 * own fields so that unbind can detach their listeners afterwards. unbind can succeed only once,
 * because it clears target first and then checks for null.
 */
package com.jaltevio.littlecotton.activity.preview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. unbind treats null as a sign that it
   * already ran.
   */
  private PreviewActivity target;

  /**
   * This and the other view fields are kept apart from the activity's fields. unbind nulls the
   * activity's fields first and still needs these to remove the click listeners.
   */
  private View viewFlDelete;

  private View viewFlMove;

  private View viewFlDownload;

  private View viewFlShare;

  private View viewBtnInfo;

  private View viewFlLowXY;

  public PreviewActivity_ViewBinding(PreviewActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set. Otherwise the required-view lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The description string is what the lookup reports if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.flDelete, "field 'flDelete' and method 'btnClick'");
    target.flDelete = Utils.castView(view, R.id.flDelete, "field 'flDelete'", FrameLayout.class);
    viewFlDelete = view;
    // The debouncing listener filters out rapid repeat clicks, so a double tap reaches btnClick
    // once. Every clickable view here shares the same btnClick, which tells them apart by the View
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flMove, "field 'flMove' and method 'btnClick'");
    target.flMove = Utils.castView(view, R.id.flMove, "field 'flMove'", FrameLayout.class);
    viewFlMove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flDownload, "field 'flDownload' and method 'btnClick'");
    target.flDownload = Utils.castView(view, R.id.flDownload, "field 'flDownload'", FrameLayout.class);
    viewFlDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flShare, "field 'flShare' and method 'btnClick'");
    target.flShare = Utils.castView(view, R.id.flShare, "field 'flShare'", FrameLayout.class);
    viewFlShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnInfo, "field 'btnInfo' and method 'btnClick'");
    target.btnInfo = Utils.castView(view, R.id.btnInfo, "field 'btnInfo'", ImageView.class);
    viewBtnInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    // collectIV is bound without a click handler, so it needs no backing view field and unbind
    // only nulls it.
    target.collectIV = Utils.findRequiredViewAsType(source, R.id.collect, "field 'collectIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.flLowXY, "field 'flLowXY' and method 'btnClick'");
    target.flLowXY = Utils.castView(view, R.id.flLowXY, "field 'flLowXY'", FrameLayout.class);
    viewFlLowXY = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // A second unbind call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.flDelete = null;
    target.flMove = null;
    target.flDownload = null;
    target.flShare = null;
    target.btnInfo = null;
    target.collectIV = null;
    target.flLowXY = null;
    target.refresh = null;

    // Detaching the listeners drops the anonymous listeners, each of which holds the activity
    // through target.
    viewFlDelete.setOnClickListener(null);
    viewFlDelete = null;
    viewFlMove.setOnClickListener(null);
    viewFlMove = null;
    viewFlDownload.setOnClickListener(null);
    viewFlDownload = null;
    viewFlShare.setOnClickListener(null);
    viewFlShare = null;
    viewBtnInfo.setOnClickListener(null);
    viewBtnInfo = null;
    viewFlLowXY.setOnClickListener(null);
    viewFlLowXY = null;
  }
}
