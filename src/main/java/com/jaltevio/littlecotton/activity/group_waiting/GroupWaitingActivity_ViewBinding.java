/*
 * Connects GroupWaitingActivity to its layout. It finds the two required views, assigns them to
 * the activity's fields and routes their clicks to btnClick. unbind undoes all of this. The View
 * references are kept so that unbind can remove the listeners after the activity's fields are
 * cleared.
 */
package com.jaltevio.littlecotton.activity.group_waiting;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;

public class GroupWaitingActivity_ViewBinding implements Unbinder {
  private GroupWaitingActivity target;

  private View wait1View;

  private View wait2View;

  public GroupWaitingActivity_ViewBinding(GroupWaitingActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public GroupWaitingActivity_ViewBinding(final GroupWaitingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent. The description names the field and method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.wait1, "field 'wait1' and method 'btnClick'");
    target.wait1 = Utils.castView(view, R.id.wait1, "field 'wait1'", LinearLayout.class);
    wait1View = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wait2, "field 'wait2' and method 'btnClick'");
    target.wait2 = Utils.castView(view, R.id.wait2, "field 'wait2'", LinearLayout.class);
    wait2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupWaitingActivity target = this.target;
    // Nulling target marks the binding as cleared, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wait1 = null;
    target.wait2 = null;

    // Removing the listeners stops the views from holding references to the activity.
    wait1View.setOnClickListener(null);
    wait1View = null;
    wait2View.setOnClickListener(null);
    wait2View = null;
  }
}
