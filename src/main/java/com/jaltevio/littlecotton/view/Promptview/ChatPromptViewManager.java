/*
 * Builds the view shown inside the prompt popup and records where the popup should sit.
 * PromptViewHelper calls createPromptView each time it shows the popup, so every call builds a new
 * view, and it reads getLocation to position it. The order of the items array sets the index each
 * tap reports.
 */
package com.jaltevio.littlecotton.view.Promptview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * The chat-style prompt menu: the items side by side, white text on a dark rounded bar with thin
 * dividers between them. Child i of the menu view is item i.
 */
public class ChatPromptViewManager {

    private final Activity activity;
    private final String[] items;
    private final Location location;

    /**
     * The items array is kept as given, and its order fixes the position passed to the listener.
     */
    public ChatPromptViewManager(Activity activity, String[] items, Location location) {
        this.activity = activity;
        this.items = items;
        this.location = location;
    }

    Location getLocation() {
        return location;
    }

    /**
     * A new menu view; tapping item i tells the listener i.
     */
    View createPromptView(PromptViewHelper.OnItemClickListener listener) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        // Color.parseColor reads an eight-digit string as alpha, red, green, blue.
        bg.setColor(Color.parseColor("#E6333333"));
        bg.setCornerRadius(ConvertUtils.dp2px(4));
        bar.setBackground(bg);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.parseColor("#80FFFFFF"));
        // LinearLayout sizes dividers from the drawable's intrinsic size, and a GradientDrawable
        // has none until setSize. This makes each divider 1 px wide and 16 dp tall.
        divider.setSize(1, ConvertUtils.dp2px(16));
        bar.setDividerDrawable(divider);
        bar.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // In a horizontal bar the divider padding trims the top and bottom of each divider.
        bar.setDividerPadding(ConvertUtils.dp2px(10));
        int padH = ConvertUtils.dp2px(14);
        int padV = ConvertUtils.dp2px(9);
        for (int i = 0; i < items.length; i++) {
            TextView tv = new TextView(activity);
            tv.setText(items[i]);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padH, padV, padH, padV);
            // Copying i into a final local gives each item's lambda its own index.
            final int position = i;
            tv.setOnClickListener(v -> listener.onItemClick(position));
            bar.addView(tv);
        }
        return bar;
    }
}
