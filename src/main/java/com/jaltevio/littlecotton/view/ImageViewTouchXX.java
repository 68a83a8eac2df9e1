/*
 * A zoomable image view built on the library's ImageViewTouchBase. Every touch goes to a
 * ScaleGestureDetector, whose ScaleListener clamps pinch zoom between the minimum and maximum
 * scale and zooms around the gesture focus. A one-finger move pans the image only when it is
 * zoomed past 1. While panning, or once a second finger lands, the parent is asked not to
 * intercept, so the gesture stays here. The parent is only set in onAttachedToWindow, so touch
 * handling expects the view to be attached.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImageViewTouchXX extends ImageViewTouchBase {
    static final float SCROLL_DELTA_THRESHOLD = 1.0f;
    protected ScaleGestureDetector mScaleDetector;
    protected float mScaleFactor;
    protected int mDoubleTapDirection;
    protected ScaleGestureDetector.OnScaleGestureListener mScaleListener;
    protected boolean mScaleEnabled = true;
    protected int mTouchSlop;
    /**
     * Last drag position in view coordinates. When both are -1, no drag is in progress and the
     * next move starts a new one.
     */
    private float lastXMove = -1;
    private float lastYMove = -1;
    /**
     * Becomes true once a second finger joins the gesture after ACTION_DOWN. It stops ACTION_UP
     * from counting the gesture as a click.
     */
    private boolean hasSecondPointer = false;

    public ImageViewTouchXX(Context context) {
        super(context);
    }

    public ImageViewTouchXX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouchXX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mScaleListener = getScaleListener();
        // The detector takes whatever getScaleListener returns, so a subclass that overrides that
        // method supplies its own pinch handling.
        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);

        mDoubleTapDirection = 1;
    }

    protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ScaleListener();
    }

    @Override
    protected void _setImageDrawable(
            final Drawable drawable,
            final Matrix initial_matrix,
            final float min_zoom,
            final float max_zoom) {
        super._setImageDrawable(drawable, initial_matrix, min_zoom, max_zoom);
        // Recomputed for each new drawable, after the base class has set the zoom range. A maximum
        // scale of 6 gives 2.
        mScaleFactor = getMaxScale() / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, moves included, before the one-finger logic
        // below runs.
        mScaleDetector.onTouchEvent(event);

        int action = event.getActionMasked();
        int fingerCount = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                hasSecondPointer = false;
                break;
            case MotionEvent.ACTION_MOVE:
                fingerCount = event.getPointerCount();
                // A move with two or more fingers is left to the pinch handling.
                if (fingerCount != 1)
                    break;
                // At scale 1 or below, a drag does not pan and the parent keeps its chance to
                // intercept.
                if (getScale() <= 1)
                    break;
                float x = event.getX();
                float y = event.getY();

                // The first move of a drag seeds the last position, so the first translation is
                // (0, 0) rather than a jump measured from -1.
                if (lastXMove == -1 && lastYMove == -1) {
                    lastXMove = x;
                    lastYMove = y;
                }
                // Example: last (100, 200) and now (110, 195) shift the image by (10, -5).
                postTranslate(x - lastXMove, y - lastYMove);
                Log.e("weizhi", "x:" + (float) getWidth() + "---" + "y:" + (float) getHeight());
                lastXMove = x;
                lastYMove = y;
                parent.requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never had a second finger counts as a click. The drag state
                // is reset either way.
                if (!hasSecondPointer)
                    performClick();
                lastXMove = -1;
                lastYMove = -1;
                hasSecondPointer = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                int pointerCount = event.getPointerCount();
                Log.d("**-**", "pCount: " + pointerCount);
                if (pointerCount == 2) {
                    hasSecondPointer = true;
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen starts a fresh drag from where it is.
                lastXMove = -1;
                lastYMove = -1;
                break;
        }

        // Returning true consumes every gesture, so later events in the stream keep arriving here.
        return true;
    }

    @Override
    protected void onZoomAnimationCompleted(float scale) {
        // A zoom that ends below the minimum animates back up to the minimum.
        if (scale < getMinScale()) {
            zoomTo(getMinScale(), 50f);
        }
    }

    //缩放比例小于最小值时恢复到最小值
    public boolean onUp(MotionEvent event) {
        if (getScale() < getMinScale()) {
            zoomTo(getMinScale(), 50f);
        }
        return true;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Set on the first onScale call and never cleared, so only the first call in this
         * listener's life passes without zooming.
         */
        protected boolean mScaled = false;

        //缩放图片
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A zero span change means the fingers kept their distance, so no zoom is applied.
            float span = detector.getCurrentSpan() - detector.getPreviousSpan();
            float targetScale = getScale() * detector.getScaleFactor();
            if (mScaleEnabled) {
                if (mScaled && span != 0) {
                    mUserScaled = true;
                    // Example: scale 2 times factor 1.5 gives 3. With a maximum of 2.5 it is
                    // clamped to 2.5, and a result below the minimum is raised to the minimum.
                    targetScale = Math.min(getMaxScale(), Math.max(targetScale, getMinScale()));
                    zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
                    mDoubleTapDirection = 1;
                    invalidate();
                    return true;
                }

                // The first scale event is skipped.
                if (!mScaled) mScaled = true;
            }
            // Returning true even when nothing zoomed makes the detector measure the next change
            // from this event, so a skipped step is not carried forward.
            return true;
        }
    }

    /**
     * The cast assumes the direct parent is a ViewGroup.
     */
    private ViewGroup parent;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        parent = (ViewGroup) getParent();
    }
}
