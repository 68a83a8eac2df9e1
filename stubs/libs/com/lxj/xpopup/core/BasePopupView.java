// Stand-in for XPopup 1.x's BasePopupView, written for this app: a full-size layer added on top of the
// activity's content view (android.R.id.content), holding getImplLayoutId() in a sized box.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {

    /** Set by XPopup.Builder.asCustom. */
    public PopupInfo popupInfo;

    private final FrameLayout box;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean created;
    private boolean showing;
    private OnBackPressedCallback backCallback;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // The box caps its size at getMaxWidth/getMaxHeight and takes the touches inside the popup.
        box = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(cap(widthMeasureSpec, getMaxWidth()), cap(heightMeasureSpec, getMaxHeight()));
            }
        };
        box.setClickable(true);
        addView(box);
        // A tap on the layer outside the box.
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    protected abstract int getImplLayoutId();

    /** Called once, after getImplLayoutId() is inflated, so findViewById works here. */
    protected void onCreate() {
    }

    /** Called after the popup is removed. */
    protected void onDismiss() {
    }

    /** 0: no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** 0: no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** 0: the popup type's own width. */
    protected int getPopupWidth() {
        return 0;
    }

    /** 0: wrap the content. */
    protected int getPopupHeight() {
        return 0;
    }

    abstract int gravity();

    abstract int defaultWidth();

    abstract Animation defaultAnimation();

    /**
     * Adds the popup over the activity of its context, at once: its views can be found from the
     * activity as soon as show() returns. onShow follows on the main looper.
     */
    public BasePopupView show() {
        if (showing) {
            return this;
        }
        showing = true;
        Activity activity = activityOf(getContext());
        if (!created) {
            box.addView(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), box, false));
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        box.setLayoutParams(new LayoutParams(getPopupWidth() > 0 ? getPopupWidth() : defaultWidth(),
                getPopupHeight() > 0 ? getPopupHeight() : LayoutParams.WRAP_CONTENT, gravity()));
        ((ViewGroup) activity.findViewById(android.R.id.content))
                .addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            onCreate();
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onCreated();
            }
        }
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeShow();
        }
        if (activity instanceof ComponentActivity) {
            // While shown, the popup takes the back press (the activity's own handling does not run).
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (popupInfo.xPopupCallback != null && popupInfo.xPopupCallback.onBackPressed()) {
                        return;
                    }
                    if (popupInfo.dismissOnBackPressed) {
                        dismiss();
                    }
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        box.startAnimation(popupInfo.popupAnimation == PopupAnimation.TranslateFromBottom
                ? fromBottom() : defaultAnimation());
        handler.post(() -> {
            if (showing && popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onShow();
            }
        });
        return this;
    }

    /** Removes the popup on the main looper, then calls onDismiss() and the callback's onDismiss(). */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        handler.post(() -> {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            onDismiss();
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onDismiss();
            }
        });
    }

    static Animation fromBottom() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(250);
        return animation;
    }

    private static int cap(int measureSpec, int max) {
        int mode = MeasureSpec.getMode(measureSpec);
        if (max <= 0 || (mode != MeasureSpec.UNSPECIFIED && MeasureSpec.getSize(measureSpec) <= max)) {
            return measureSpec;
        }
        return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
