/*
 * Finds WxLoginActivity's WeChat login button and phone-login link in the root view. Clicks on
 * either go through a debouncing listener to btnClick, which separates them by view id. Unbind
 * removes both listeners.
 */
package com.jaltevio.littlecotton.activity.wx_login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;

/**
 * Wires WxLoginActivity's two click targets to btnClick; unbind clears the listeners.
 */
public class WxLoginActivity_ViewBinding implements Unbinder {
  private WxLoginActivity target;

  private View btnWxLoginView;

  private View tvTelLoginView;

  public WxLoginActivity_ViewBinding(WxLoginActivity target) {
    // Binding against the window's decor view covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public WxLoginActivity_ViewBinding(final WxLoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, naming btnClick in the message.
    view = Utils.findRequiredView(source, R.id.btnWxLogin, "method 'btnClick'");
    btnWxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTelLogin, "method 'btnClick'");
    tvTelLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners stops them from holding the activity after unbind.
    btnWxLoginView.setOnClickListener(null);
    btnWxLoginView = null;
    tvTelLoginView.setOnClickListener(null);
    tvTelLoginView = null;
  }
}
