/*
 * Wires MediaActivity's views from a root view into its fields and routes taps on three of them to
 * the activity's btnClick. The constructor looks up each view by id, stores it on the target, and
 * keeps the clickable views in its own fields so unbind can later detach their listeners. unbind
 * may run only once; it nulls the activity's view fields and removes the click listeners, so the
 * views stop calling into the activity.
 */
package com.jaltevio.littlecotton.activity.media;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.base.BetterRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MediaActivity_ViewBinding implements Unbinder {
  private MediaActivity target;

  private View view2131296495;

  private View view2131296513;

  private View view2131296370;

  /**
   * Uses the window's decor view as the search root, so every id must exist somewhere in the
   * activity's current content.
   */
  public MediaActivity_ViewBinding(MediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MediaActivity_ViewBinding(final MediaActivity target, View source) {
    this.target = target;

    View view;
    // This is a required lookup: if the id is missing or the view has another type, the library
    // throws instead of leaving the field null.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", BetterRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.flDownload, "field 'flDownload' and method 'btnClick'");
    target.flDownload = Utils.castView(view, R.id.flDownload, "field 'flDownload'", FrameLayout.class);
    view2131296495 = view;
    // The debouncing listener drops repeat taps that arrive before the main thread returns to its
    // queue, so a quick double tap on download runs btnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flShare, "field 'flShare' and method 'btnClick'");
    target.flShare = Utils.castView(view, R.id.flShare, "field 'flShare'", FrameLayout.class);
    view2131296513 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnInfo, "field 'btnInfo' and method 'btnClick'");
    target.btnInfo = Utils.castView(view, R.id.btnInfo, "field 'btnInfo'", ImageView.class);
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MediaActivity target = this.target;
    // A second unbind finds the target already cleared and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.flDownload = null;
    target.flShare = null;
    target.btnInfo = null;
    target.refresh = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    view2131296495.setOnClickListener(null);
    view2131296495 = null;
    view2131296513.setOnClickListener(null);
    view2131296513 = null;
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
  }
}
