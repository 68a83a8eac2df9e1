/*
 * Connects TelLoginActivity to its layout. It looks up each annotated view by id and stores it in
 * the activity's fields. Clicks on the clear icon, the get-code button and the two agreement texts
 * are routed to btnClick. The click views are kept in fields of their own so that unbind can
 * detach their listeners later. unbind may run only once, and afterwards the activity's view
 * fields are null.
 */
package com.jaltevio.littlecotton.activity.tel_login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;

public class TelLoginActivity_ViewBinding implements Unbinder {
  private TelLoginActivity target;

  private View btnClearEditView;

  private View btnGetVCodeView;

  private View tvUserProView;

  private View tvPriProView;

  public TelLoginActivity_ViewBinding(TelLoginActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public TelLoginActivity_ViewBinding(final TelLoginActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    // The lookup fails with the quoted description if the layout has no view with this id, so a
    // layout change that drops one of these ids breaks the screen when it opens.
    view = Utils.findRequiredView(source, R.id.btnClearEdit, "field 'btnClearEdit' and method 'btnClick'");
    target.btnClearEdit = Utils.castView(view, R.id.btnClearEdit, "field 'btnClearEdit'", ImageView.class);
    btnClearEditView = view;
    // The debouncing listener filters rapid repeated taps before they reach btnClick, so a double
    // tap does not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGetVCode, "field 'btnGetVCode' and method 'btnClick'");
    target.btnGetVCode = Utils.castView(view, R.id.btnGetVCode, "field 'btnGetVCode'", Button.class);
    btnGetVCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cbProtocol, "field 'cbProtocol'", CheckBox.class);
    // The agreement texts are only click targets, so no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.tvUserPro, "method 'btnClick'");
    tvUserProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPriPro, "method 'btnClick'");
    tvPriProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TelLoginActivity target = this.target;
    // A second call throws an exception instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.btnClearEdit = null;
    target.btnGetVCode = null;
    target.cbProtocol = null;

    // Removing the listeners means the views stop holding the anonymous listeners, and those
    // listeners reference the activity.
    btnClearEditView.setOnClickListener(null);
    btnClearEditView = null;
    btnGetVCodeView.setOnClickListener(null);
    btnGetVCodeView = null;
    tvUserProView.setOnClickListener(null);
    tvUserProView = null;
    tvPriProView.setOnClickListener(null);
    tvPriProView = null;
  }
}
