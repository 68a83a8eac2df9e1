// Stand-in for XPopup 1.x's CenterPopupView, written for this app: centred, at most 80% of the
// window width, scales and fades in.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;

public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return getResources().getDisplayMetrics().widthPixels * 8 / 10;
    }

    @Override
    int gravity() {
        return Gravity.CENTER;
    }

    /** A layout that is match_parent wide fills getMaxWidth(); one that wraps stays within it. */
    @Override
    int defaultWidth() {
        ViewGroup content = (ViewGroup) getChildAt(0);
        return content.getChildAt(0).getLayoutParams().width == LayoutParams.MATCH_PARENT
                ? getMaxWidth() : LayoutParams.WRAP_CONTENT;
    }

    @Override
    Animation defaultAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(0.85f, 1, 0.85f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(0, 1));
        set.setDuration(250);
        return set;
    }
}
