/*
 * Binds WaitPublishActivity's three annotated view fields to views found under a source view,
 * which defaults to the window's decor view, and clears them in unbind. No click listeners are set
 * up here; card taps are registered by WaitPublishAdapter.
 */
package com.jaltevio.littlecotton.activity.wait_publish;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WaitPublishActivity_ViewBinding implements Unbinder {
  private WaitPublishActivity target;

  @UiThread
  public WaitPublishActivity_ViewBinding(WaitPublishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaitPublishActivity_ViewBinding(WaitPublishActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.no_message_tv = Utils.findRequiredViewAsType(source, R.id.no_message_tv, "field 'no_message_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitPublishActivity target = this.target;
    // target is nulled on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.recyclerView = null;
    target.no_message_tv = null;
  }
}
