/*
 * Binds HomeActivity's tab view, publish-state row, its two images and its label to their layout
 * views, and unbind() releases them again. The constructor looks each view up by id in a source
 * view. unbind() may run only once per binding.
 */
package com.jaltevio.littlecotton.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.view.CustomTabView;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    /**
     * Uses the activity's window decor view as the lookup root, so the activity's content must
     * already be set.
     */
    public HomeActivity_ViewBinding(HomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        target.mCustomTabView = Utils.findRequiredViewAsType(source, R.id.tabView, "field 'mCustomTabView'", CustomTabView.class);
        target.llPublishState = Utils.findRequiredViewAsType(source, R.id.llPublishState, "field 'llPublishState'", LinearLayout.class);
        target.imgState = Utils.findRequiredViewAsType(source, R.id.imgState, "field 'imgState'", ImageView.class);
        target.imgNext = Utils.findRequiredViewAsType(source, R.id.imgNext, "field 'imgNext'", ImageView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;

        // Clearing target first makes a second unbind() fail here instead of nulling the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCustomTabView = null;
        target.llPublishState = null;
        target.imgState = null;
        target.imgNext = null;
        target.tvState = null;
    }
}
