/*
 * An EditText that keeps the caret pinned after the last character and ignores a touch-down that
 * comes within 500 ms of the previous one.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //防止选择文本
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any selection collapses to a caret at the end. Selecting 1–3 in "hello" leaves the caret
        // at 5.
        this.setSelection(getText().length());
    }

    private long lastTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 忽略500毫秒内的连续按下
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long current = System.currentTimeMillis();
            if ((current - lastTime) < 500) {
                // A dropped press still refreshes the timestamp, so taps every 300 ms keep being
                // ignored after the first one.
                lastTime = current;
                return true;
            }
            lastTime = current;
        }
        return super.onTouchEvent(event);
    }
}
