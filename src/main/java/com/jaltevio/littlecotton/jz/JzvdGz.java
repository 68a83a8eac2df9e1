package com.jaltevio.littlecotton.jz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * The app's video view (R.id.jzView in the feed, the previews and the pending list), on the
 * library's standard player layout.
 * <p>
 * Without setTime(true) the bottom bar (times, seek bar, full-screen button) stays hidden, as in
 * the feed, and a duration given by setDuration shows in the bottom-right corner instead. With
 * setNeedDisplayType(true) the view measures its height as width × setRatio(height / width). A tap
 * on the picture also reaches the view's own OnClickListener.
 */
public class JzvdGz extends Jzvd {

    /** The cover picture shown before and between plays; callers load the thumbnail into it. */
    public ImageView thumbImageView;
    private TextView tvDuration;
    private boolean showTime;
    private boolean needDisplayType;
    private float ratio;
    private int duration;

    public JzvdGz(Context context) {
        super(context);
    }

    public JzvdGz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs inside the super constructor, so the fields it sets carry no initialisers.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        thumbImageView = posterImageView;

        tvDuration = new TextView(context);
        tvDuration.setTextColor(Color.WHITE);
        tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padH = ConvertUtils.dp2px(6);
        int padV = ConvertUtils.dp2px(2);
        tvDuration.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x66000000);
        bg.setCornerRadius(ConvertUtils.dp2px(10));
        tvDuration.setBackground(bg);
        tvDuration.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        int margin = ConvertUtils.dp2px(8);
        lp.setMargins(margin, margin, margin, margin);
        addView(tvDuration, lp);
    }

    /**
     * Shows (true) or hides the bottom bar with the current and total time.
     */
    public void setTime(boolean showTime) {
        this.showTime = showTime;
        if (!showTime) {
            bottomContainer.setVisibility(View.INVISIBLE);
        }
        updateDuration();
    }

    /**
     * The video's length in ms, shown as "mm:ss" while the bottom bar is hidden; 0 shows nothing.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        updateDuration();
    }

    public void setNeedDisplayType(boolean needDisplayType) {
        this.needDisplayType = needDisplayType;
        applyRatio();
    }

    /**
     * Height / width of the box the video is shown in, used when setNeedDisplayType(true).
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        applyRatio();
    }

    private void applyRatio() {
        // The library's onMeasure sizes the view to width × heightRatio / widthRatio when both
        // are set.
        if (needDisplayType && ratio > 0) {
            widthRatio = 1000;
            heightRatio = Math.round(ratio * 1000);
        } else {
            widthRatio = 0;
            heightRatio = 0;
        }
        requestLayout();
    }

    private void updateDuration() {
        if (!showTime && duration > 0) {
            tvDuration.setText(JZUtils.stringForTime(duration));
            tvDuration.setVisibility(View.VISIBLE);
        } else {
            tvDuration.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, showTime ? bottomCon : View.INVISIBLE, startBtn,
                loadingPro, posterImg, bottomPro, retryLayout);
    }

    @Override
    protected void clickSurfaceContainer() {
        super.clickSurfaceContainer();
        if (hasOnClickListeners()) {
            performClick();
        }
    }
}
