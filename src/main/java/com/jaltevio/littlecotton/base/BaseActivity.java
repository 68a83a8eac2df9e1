package com.jaltevio.littlecotton.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltevio.littlecotton.R;

import java.lang.ref.WeakReference;

/**
 * Root of every screen. Remembers the activity in the foreground for code that has no Context of
 * its own (BaseObserver's update popup), and fills the shared title bar (layout_title_bar).
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Set once an update popup is on screen, so later 503 replies do not stack a second one.
     */
    private static boolean hasPop;

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static boolean isHasPop() {
        return hasPop;
    }

    public static void setHasPop(boolean hasPop) {
        BaseActivity.hasPop = hasPop;
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentActivity.get() == this) {
            currentActivity = new WeakReference<>(null);
        }
    }

    /**
     * The title bar's back arrow, when the layout has one, closes the screen.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View back = findViewById(R.id.ivTitleBack);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    public void setTvTitle(String title) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
