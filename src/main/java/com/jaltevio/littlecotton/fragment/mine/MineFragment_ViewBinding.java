/*
 * Binds the views of a root view into the fields of a MineFragment and routes clicks from six of
 * those views to the fragment's btnClick. The constructor looks up each view by id, stores it in
 * the fragment, and attaches a debouncing listener to each click target. It keeps its own
 * reference to each click target so that unbind can detach the listeners later. unbind clears the
 * fragment fields and the listeners, and it can run only once per binding.
 */
package com.jaltevio.littlecotton.fragment.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment that receives the views. unbind sets it to null, and a null here marks
   * the binding as cleared.
   */
  private MineFragment target;

  /**
   * Only views that get a click listener are kept in fields like this one, so that unbind can
   * remove their listeners. Views that are only stored on the fragment need no such reference.
   */
  private View view2131230874;

  private View view2131230806;

  private View view2131230875;

  private View view2131230853;

  private View view2131230799;

  private View view2131231072;

  /**
   * source is the inflated root to search. Each id must exist under it with the requested type, or
   * the lookup fails. The quoted text names the field or method for the error message.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tvPhoneNum, "field 'tvPhoneNum'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.updateIV = Utils.findRequiredViewAsType(source, R.id.updateIV, "field 'updateIV'", ImageView.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tvSchool, "field 'tvSchool'", TextView.class);
    // changeSchool is both a fragment field and a click target. The view is found once, cast for
    // the field, and then given its listener.
    view = Utils.findRequiredView(source, R.id.changeSchool, "field 'changeSchool' and method 'btnClick'");
    target.changeSchool = Utils.castView(view, R.id.changeSchool, "field 'changeSchool'", ImageView.class);
    view2131230874 = view;
    // The debouncing listener drops a click that arrives while an earlier click is still pending.
    // A quick double tap therefore calls btnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.changeYearLine = Utils.findRequiredView(source, R.id.changeYearLine, "field 'changeYearLine'");
    view = Utils.findRequiredView(source, R.id.btnChangeYear, "field 'btnChangeYear' and method 'btnClick'");
    target.btnChangeYear = Utils.castView(view, R.id.btnChangeYear, "field 'btnChangeYear'", ConstraintLayout.class);
    view2131230806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.year_arrow = Utils.findRequiredViewAsType(source, R.id.year_arrow, "field 'year_arrow'", ImageView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tvYear, "field 'tvYear'", TextView.class);
    // The remaining four click targets are not stored on the fragment; they only get a listener.
    // All six targets share btnClick, so that method has to tell them apart by the view it is
    // passed.
    view = Utils.findRequiredView(source, R.id.btnAboutUs, "method 'btnClick'");
    view2131230875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLoginOut, "method 'btnClick'");
    view2131230853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btncon, "method 'btnClick'");
    view2131230799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_layout, "method 'btnClick'");
    view2131231072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.tvName = null;
    target.tvPhoneNum = null;
    target.tvVersion = null;
    target.updateIV = null;
    target.tvSchool = null;
    target.changeSchool = null;
    target.changeYearLine = null;
    target.btnChangeYear = null;
    target.year_arrow = null;
    target.tvYear = null;

    // Each listener is removed before the reference is dropped, so the view can no longer call
    // into the fragment once it is unbound.
    view2131230874.setOnClickListener(null);
    view2131230874 = null;
    view2131230806.setOnClickListener(null);
    view2131230806 = null;
    view2131230875.setOnClickListener(null);
    view2131230875 = null;
    view2131230853.setOnClickListener(null);
    view2131230853 = null;
    view2131230799.setOnClickListener(null);
    view2131230799 = null;
    view2131231072.setOnClickListener(null);
    view2131231072 = null;
  }
}
