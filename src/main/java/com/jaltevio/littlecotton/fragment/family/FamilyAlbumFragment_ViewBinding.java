/*
 * Binds FamilyAlbumFragment's annotated fields to views found under the given root and forwards
 * clicks on imgCircleIcon and imgMoreFamily to btnClick. The constructor fills every field; unbind
 * nulls them and removes both listeners, and may run only once.
 */
package com.jaltevio.littlecotton.fragment.family;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FamilyAlbumFragment_ViewBinding implements Unbinder {
    private FamilyAlbumFragment target;

    /**
     * Keeps the imgCircleIcon view so unbind can remove its listener; view7f080184 does the same
     * for imgMoreFamily.
     */
    private View view7f080179;

    private View view7f080184;

    @UiThread
    public FamilyAlbumFragment_ViewBinding(final FamilyAlbumFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or has a different
        // type; the string names the field in that error.
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.imgCircleIcon, "field 'imgCircleIcon' and method 'btnClick'");
        target.imgCircleIcon = Utils.castView(view, R.id.imgCircleIcon, "field 'imgCircleIcon'", ImageView.class);
        view7f080179 = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap does not open the picker or popup twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClick(p0);
            }
        });
        target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
        target.imgOther = Utils.findRequiredViewAsType(source, R.id.imgOther, "field 'imgOther'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.imgMoreFamily, "field 'imgMoreFamily' and method 'btnClick'");
        target.imgMoreFamily = Utils.castView(view, R.id.imgMoreFamily, "field 'imgMoreFamily'", ImageView.class);
        view7f080184 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClick(p0);
            }
        });
        target.tvFamilyName = Utils.findRequiredViewAsType(source, R.id.tvFamilyName, "field 'tvFamilyName'", TextView.class);
        target.tvChildName = Utils.findRequiredViewAsType(source, R.id.tvChildName, "field 'tvChildName'", TextView.class);
        target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'recyclerView2'", RecyclerView.class);
        target.tvCircleIcon = Utils.findRequiredViewAsType(source, R.id.tvCircleIcon, "field 'tvCircleIcon'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FamilyAlbumFragment target = this.target;
        // target is cleared first, so a second unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refresh = null;
        target.recyclerView = null;
        target.imgCircleIcon = null;
        target.emptyView = null;
        target.imgOther = null;
        target.imgMoreFamily = null;
        target.tvFamilyName = null;
        target.tvChildName = null;
        target.recyclerView2 = null;
        target.tvCircleIcon = null;

        // Removing the listeners stops these views from calling into the fragment after unbind.
        view7f080179.setOnClickListener(null);
        view7f080179 = null;
        view7f080184.setOnClickListener(null);
        view7f080184 = null;
    }
}
