/*
 * A RelativeLayout whose three constructors each call an empty init hook, so it lays out its
 * children just as a plain RelativeLayout does.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaRelativeLayout extends RelativeLayout {

    public MediaRelativeLayout(Context context) {
        super(context);
        init();
    }

    public MediaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }
}
