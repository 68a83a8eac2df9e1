/*
 * Looks up the views of a PublishActivity by resource id with Butterknife's Utils and stores them
 * in the activity's fields. It also attaches debouncing click listeners to eight views, all of
 * which forward to the activity's single btnClick method. Each clickable view is also kept in one
 * of the view7f… fields, so that unbind can detach its listener later. The binding is used once:
 * the constructor binds, unbind clears everything, and a second unbind throws.
 */
package com.jaltevio.littlecotton.activity.publish;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;

public class PublishActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; unbind uses its null state to detect a repeated
   * call.
   */
  private PublishActivity target;

  /**
   * Each of these eight fields holds a view that received a click listener, so unbind can remove
   * it; btnCancel and cleartheme_iv are referenced only here because the activity has no field for
   * them.
   */
  private View view7f080095;
  private View view7f08008e;
  private View view7f0800a1;
  private View view7f0800a2;
  private View view7f0800a0;
  private View view7f0800cb;
  private View view7f080089;
  private View view7f0800d9;

  public PublishActivity_ViewBinding(PublishActivity target) {
    // Searches the whole window decor view, so the activity's content view must already be set
    // before this runs; otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public PublishActivity_ViewBinding(final PublishActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required: Utils fails with the quoted description if the id is absent
    // from source or the view has the wrong type, so layout and field types must stay in step.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvTheme = Utils.findRequiredViewAsType(source, R.id.tvTheme, "field 'tvTheme'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // For views that are both a field and a click target, the view is fetched once as a plain
    // View, cast to the field's type, saved for unbind, and only then given its listener.
    view = Utils.findRequiredView(source, R.id.btnPublish, "field 'btnPublish' and method 'btnClick'");
    target.btnPublish = Utils.castView(view, R.id.btnPublish, "field 'btnPublish'", TextView.class);
    view7f080095 = view;
    // The listener filters out rapid repeat clicks before calling btnClick; because all eight
    // views share that method, btnClick must use the id of v to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnDel, "field 'btnDel' and method 'btnClick'");
    target.btnDel = Utils.castView(view, R.id.btnDel, "field 'btnDel'", TextView.class);
    view7f08008e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.layoutTeacher = Utils.findRequiredViewAsType(source, R.id.layoutTeacher, "field 'layoutTeacher'", LinearLayout.class);
    // The field name cClassLayout differs from the id cClass; renaming either side must keep this
    // pairing.
    view = Utils.findRequiredView(source, R.id.cClass, "field 'cClassLayout' and method 'btnClick'");
    target.cClassLayout = Utils.castView(view, R.id.cClass, "field 'cClassLayout'", ConstraintLayout.class);
    view7f0800a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tvClass, "field 'tvClass'", TextView.class);
    target.classIV = Utils.findRequiredViewAsType(source, R.id.classIV, "field 'classIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cTheme, "field 'cThemeLayout' and method 'btnClick'");
    target.cThemeLayout = Utils.castView(view, R.id.cTheme, "field 'cThemeLayout'", ConstraintLayout.class);
    view7f0800a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cChild, "field 'cChildLayout' and method 'btnClick'");
    target.cChildLayout = Utils.castView(view, R.id.cChild, "field 'cChildLayout'", ConstraintLayout.class);
    view7f0800a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    // babyoptiontv is bound from id babyoption, and arrowIV1 and arrowIV2 below come from ids img1
    // and img3, so the field names do not match the layout ids.
    target.babyoptiontv = Utils.findRequiredViewAsType(source, R.id.babyoption, "field 'babyoptiontv'", TextView.class);
    target.tvChild = Utils.findRequiredViewAsType(source, R.id.tvChild, "field 'tvChild'", TextView.class);
    target.childHeadIV = Utils.findRequiredViewAsType(source, R.id.childHeadIV, "field 'childHeadIV'", ImageView.class);
    target.arrowIV1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'arrowIV1'", ImageView.class);
    target.arrowIV2 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'arrowIV2'", ImageView.class);
    target.layoutFamily = Utils.findRequiredViewAsType(source, R.id.layoutFamily, "field 'layoutFamily'", LinearLayout.class);
    target.layoutChild = Utils.findRequiredViewAsType(source, R.id.layoutChild, "field 'layoutChild'", LinearLayout.class);
    target.recyclerViewChild = Utils.findRequiredViewAsType(source, R.id.recyclerViewChild, "field 'recyclerViewChild'", RecyclerView.class);
    target.tbTeacher = Utils.findRequiredViewAsType(source, R.id.tbTeacher, "field 'tbTeacher'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.choosetheme_tv, "field 'choosetheme_tv' and method 'btnClick'");
    target.choosetheme_tv = Utils.castView(view, R.id.choosetheme_tv, "field 'choosetheme_tv'", TextView.class);
    view7f0800cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.theme_layout = Utils.findRequiredViewAsType(source, R.id.theme_layout, "field 'theme_layout'", FrameLayout.class);
    target.theme_recycler = Utils.findRequiredViewAsType(source, R.id.theme_recycler, "field 'theme_recycler'", RecyclerView.class);
    target.choosedtheme_layout = Utils.findRequiredViewAsType(source, R.id.choosedtheme_layout, "field 'choosedtheme_layout'", LinearLayout.class);
    target.choosedtheme_tv = Utils.findRequiredViewAsType(source, R.id.choosedtheme_tv, "field 'choosedtheme_tv'", TextView.class);
    // Bound only for its click; nothing in the activity holds this view.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'btnClick'");
    view7f080089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cleartheme_iv, "method 'btnClick'");
    view7f0800d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PublishActivity target = this.target;
    // A second unbind, or one after the target was cleared, fails here instead of touching fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field in the activity is null, so activity code that runs after
    // unbinding must not dereference them.
    target.llRoot = null;
    target.recyclerView = null;
    target.tvTheme = null;
    target.tvTitle = null;
    target.btnPublish = null;
    target.etTitle = null;
    target.btnDel = null;
    target.layoutTeacher = null;
    target.cClassLayout = null;
    target.tvClass = null;
    target.classIV = null;
    target.cThemeLayout = null;
    target.cChildLayout = null;
    target.babyoptiontv = null;
    target.tvChild = null;
    target.childHeadIV = null;
    target.arrowIV1 = null;
    target.arrowIV2 = null;
    target.layoutFamily = null;
    target.layoutChild = null;
    target.recyclerViewChild = null;
    target.tbTeacher = null;
    target.choosetheme_tv = null;
    target.theme_layout = null;
    target.theme_recycler = null;
    target.choosedtheme_layout = null;
    target.choosedtheme_tv = null;

    // Removing each listener drops its anonymous listener, which holds the activity as target,
    // from the view.
    view7f080095.setOnClickListener(null);
    view7f080095 = null;
    view7f08008e.setOnClickListener(null);
    view7f08008e = null;
    view7f0800a1.setOnClickListener(null);
    view7f0800a1 = null;
    view7f0800a2.setOnClickListener(null);
    view7f0800a2 = null;
    view7f0800a0.setOnClickListener(null);
    view7f0800a0 = null;
    view7f0800cb.setOnClickListener(null);
    view7f0800cb = null;
    view7f080089.setOnClickListener(null);
    view7f080089 = null;
    view7f0800d9.setOnClickListener(null);
    view7f0800d9 = null;
  }
}
