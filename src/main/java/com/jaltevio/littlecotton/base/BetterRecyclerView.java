/*
 * Changes touch interception so that, before a drag has started, a move is claimed only when it
 * passes the touch slop along an axis the layout manager scrolls. Down events record the tracked
 * pointer and its start point, and move events measure from that point. Every other action, and
 * every move once dragging, goes to RecyclerView's own logic.
 */
package com.jaltevio.littlecotton.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that takes over a gesture only when it moves along its own scroll axis, so a
 * horizontally scrolling list inside a vertical one (or the reverse) keeps its swipes.
 */
public class BetterRecyclerView extends RecyclerView {

    /**
     * INVALID_POINTER until the first down event.
     */
    private int scrollPointerId = INVALID_POINTER;
    private int initialTouchX;
    private int initialTouchY;
    /**
     * Distance in pixels a touch may travel before it counts as a drag.
     */
    private final int touchSlop;

    private static final int INVALID_POINTER = -1;

    public BetterRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BetterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scrollPointerId = e.getPointerId(0);
                // Moves are rounded the same way, so the offsets compare alike; x 10.2 becomes
                // round(10.7) = 11.
                initialTouchX = Math.round(e.getX() + 0.5f);
                initialTouchY = Math.round(e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger becomes the tracked pointer, and its position becomes the new
                // start point.
                scrollPointerId = e.getPointerId(actionIndex);
                initialTouchX = Math.round(e.getX(actionIndex) + 0.5f);
                initialTouchY = Math.round(e.getY(actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_MOVE: {
                final int index = e.findPointerIndex(scrollPointerId);
                // The tracked pointer is not in this event, so the move is left to the children.
                if (index < 0) {
                    return false;
                }
                final int x = Math.round(e.getX(index) + 0.5f);
                final int y = Math.round(e.getY(index) + 0.5f);
                if (getScrollState() != SCROLL_STATE_DRAGGING && getLayoutManager() != null) {
                    final int dx = x - initialTouchX;
                    final int dy = y - initialTouchY;
                    final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    final boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    boolean startScroll = false;
                    // With slop 8 in a vertical-only list, dx 3 and dy 12 claims the move, but dx
                    // 20 and dy 12 does not, because dy must exceed dx. A horizontal child then
                    // keeps the swipe. When both axes scroll, passing the slop on either one is
                    // enough.
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop
                            && (canScrollVertically || Math.abs(dx) > Math.abs(dy))) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > touchSlop
                            && (canScrollHorizontally || Math.abs(dy) > Math.abs(dx))) {
                        startScroll = true;
                    }
                    // When neither check passes, false is returned without calling super, so this
                    // list does not start a drag on this move.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);
            }

            default:
                return super.onInterceptTouchEvent(e);
        }
    }
}
