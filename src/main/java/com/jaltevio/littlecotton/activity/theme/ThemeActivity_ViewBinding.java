/*
 * Connects ThemeActivity to its layout. It stores the recycler view in its field and routes cancel
 * and publish clicks to btnClick through debouncing listeners. unbind clears the field and
 * detaches both listeners, and it throws if called a second time.
 */
package com.jaltevio.littlecotton.activity.theme;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;

public class ThemeActivity_ViewBinding implements Unbinder {
  private ThemeActivity target;

  private View btnCancelView;

  private View btnPublishView;

  public ThemeActivity_ViewBinding(ThemeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThemeActivity_ViewBinding(final ThemeActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the layout has no view with this id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'btnClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPublish, "method 'btnClick'");
    btnPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Each click view is held in its own field only so that its listener can be removed here.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnPublishView.setOnClickListener(null);
    btnPublishView = null;
  }
}
