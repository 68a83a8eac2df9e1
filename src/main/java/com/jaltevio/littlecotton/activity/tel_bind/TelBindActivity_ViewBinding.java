/*
 * Connects TelBindActivity's three fields to views in the window or in a given root, and routes
 * clicks on the clear and get-code buttons to btnClick. The two clickable views are also kept here
 * so that unbind can detach their listeners as well as null the activity's fields.
 */
package com.jaltevio.littlecotton.activity.tel_bind;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;

public class TelBindActivity_ViewBinding implements Unbinder {
  private TelBindActivity target;

  private View clearEditView;

  private View getVCodeView;

  public TelBindActivity_ViewBinding(TelBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TelBindActivity_ViewBinding(final TelBindActivity target, View source) {
    this.target = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    View view;
    // The description names both the field and the method, so the exception for a missing view
    // says what needs it.
    view = Utils.findRequiredView(source, R.id.btnClearEdit, "field 'btnClearEdit' and method 'btnClick'");
    target.btnClearEdit = Utils.castView(view, R.id.btnClearEdit, "field 'btnClearEdit'", ImageView.class);
    clearEditView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks, so a fast double tap reaches btnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGetVCode, "field 'btnGetVCode' and method 'btnClick'");
    target.btnGetVCode = Utils.castView(view, R.id.btnGetVCode, "field 'btnGetVCode'", Button.class);
    getVCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TelBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that a repeated unbind throws instead of touching views that were
    // already released.
    this.target = null;

    target.etPhone = null;
    target.btnClearEdit = null;
    target.btnGetVCode = null;

    // Removing the listeners drops their reference to the activity, which they hold through the
    // final target.
    clearEditView.setOnClickListener(null);
    clearEditView = null;
    getVCodeView.setOnClickListener(null);
    getVCodeView = null;
  }
}
