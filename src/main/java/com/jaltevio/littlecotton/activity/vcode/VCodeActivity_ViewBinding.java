/*
 * Binds VCodeActivity's annotated view fields and its click handler to views found under a source
 * view, and undoes both in unbind. The one-argument constructor uses the activity window's decor
 * view as the source. Clicks on tvRetry and btnBack both reach btnClick through debouncing
 * listeners. unbind clears the fields and listeners and can succeed only once.
 */
package com.jaltevio.littlecotton.activity.vcode;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.view.VerifyCodeView;

public class VCodeActivity_ViewBinding implements Unbinder {
  private VCodeActivity target;

  private View tvRetryView;

  private View btnBackView;

  @UiThread
  public VCodeActivity_ViewBinding(VCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VCodeActivity_ViewBinding(final VCodeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type.
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tvPhoneNum, "field 'tvPhoneNum'", TextView.class);
    target.vView = Utils.findRequiredViewAsType(source, R.id.vView, "field 'vView'", VerifyCodeView.class);
    // tvRetry is both a field and a click target, so the untyped view is also kept in tvRetryView
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tvRetry, "field 'tvRetry' and method 'btnClick'");
    target.tvRetry = Utils.castView(view, R.id.tvRetry, "field 'tvRetry'", TextView.class);
    tvRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'btnClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VCodeActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhoneNum = null;
    target.vView = null;
    target.tvRetry = null;

    tvRetryView.setOnClickListener(null);
    tvRetryView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
