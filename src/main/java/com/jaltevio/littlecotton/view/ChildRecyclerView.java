/*
 * Records where a touch starts and where it last moved. When the finger lifts after a horizontal
 * drag longer than 25 pixels, it asks the parent not to intercept later touch events. Every path,
 * including each vertical branch, still ends in RecyclerView's own handling, so normal scrolling
 * is unchanged.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ChildRecyclerView extends RecyclerView {

    public ChildRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ChildRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These are set together on ACTION_DOWN and refreshed on each ACTION_MOVE, so on ACTION_UP
     * their differences give the whole drag distance in view pixels.
     */
    private float posX;
    private float posY;
    private float curPosX;
    private float curPosY;

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                posX = e.getX();
                posY = e.getY();

                curPosX = e.getX();
                curPosY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                curPosX = e.getX();
                curPosY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A drag with exactly zero change on either axis skips the parent request; for
                // example, a purely sideways drag from (100, 50) to (160, 50) has a dy of 0 and
                // leaves the parent free to intercept.
                if ((curPosX - posX) == 0 || (curPosY - posY) == 0) {
                    break;
                }
                // Down at x 100 and up at x 140 gives 40, which is above the 25 pixel threshold,
                // so the request is made; up at x 120 gives 20, and nothing is requested.
                if ((curPosX - posX) > 0 && Math.abs(curPosX - posX) > 25) {
                    //向右滚动,像上个fragment滚动
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if ((curPosX - posX) < 0 && Math.abs(curPosX - posX) > 25) {
                    //向左滚动，向下个fragment滚动
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if ((curPosY - posY) > 0 && Math.abs(curPosY - posY) > 25) {
                    //向下滚动,
                    return super.onTouchEvent(e);
                } else if ((curPosY - posY) < 0 && Math.abs(curPosY - posY) > 25) {
                    //向上滚动
                    return super.onTouchEvent(e);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

}
