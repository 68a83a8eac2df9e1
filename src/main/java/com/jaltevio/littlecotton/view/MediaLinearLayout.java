/*
 * A LinearLayout whose three constructors each call an empty init hook, so it lays out its
 * children just as a plain LinearLayout does.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MediaLinearLayout extends LinearLayout {

    public MediaLinearLayout(Context context) {
        super(context);
        init();
    }

    public MediaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }
}
