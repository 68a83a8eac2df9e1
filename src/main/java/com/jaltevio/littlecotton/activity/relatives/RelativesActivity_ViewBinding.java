/*
 * Binds the activity's six view fields by resource ID and clears them again on unbind. The
 * one-argument constructor searches the window's decor view. The two-argument constructor looks up
 * each ID in source and casts it to the field's type, and the field name in each message
 * identifies a missing or mistyped view. unbind nulls every field and may be called only once per
 * binding.
 */
package com.jaltevio.littlecotton.activity.relatives;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RelativesActivity_ViewBinding implements Unbinder {
  private RelativesActivity target;

  public RelativesActivity_ViewBinding(RelativesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RelativesActivity_ViewBinding(RelativesActivity target, View source) {
    this.target = target;

    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.imgMM = Utils.findRequiredViewAsType(source, R.id.imgMM, "field 'imgMM'", ImageView.class);
    target.tvMM = Utils.findRequiredViewAsType(source, R.id.tvMM, "field 'tvMM'", TextView.class);
    target.imgBB = Utils.findRequiredViewAsType(source, R.id.imgBB, "field 'imgBB'", ImageView.class);
    target.tvBB = Utils.findRequiredViewAsType(source, R.id.tvBB, "field 'tvBB'", TextView.class);
  }

  @Override
  public void unbind() {
    RelativesActivity target = this.target;
    // Clearing target below makes a second unbind fail here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.recyclerView = null;
    target.imgMM = null;
    target.tvMM = null;
    target.imgBB = null;
    target.tvBB = null;
  }
}
