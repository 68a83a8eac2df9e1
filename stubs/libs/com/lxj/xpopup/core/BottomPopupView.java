// Stand-in for XPopup 1.x's BottomPopupView, written for this app: a full-width sheet at the bottom
// that slides up (not draggable here).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    int gravity() {
        return Gravity.BOTTOM;
    }

    @Override
    int defaultWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    Animation defaultAnimation() {
        return fromBottom();
    }
}
