package com.jaltevio.littlecotton.view.Promptview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Gives a view a prompt menu: a long press shows the manager's items in a popup against the view,
 * and tapping item i dismisses the popup and reports i. A plain tap on the view reports 999. The
 * listener may be set after addPrompt.
 */
public class PromptViewHelper {

    /** Reported for a plain tap on the view. */
    private static final int TYPE_CLICK = 999;

    private final Activity activity;
    private ChatPromptViewManager promptViewManager;
    private OnItemClickListener onItemClickListener;
    private PopupWindow popupWindow;

    public PromptViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPromptViewManager(ChatPromptViewManager promptViewManager) {
        this.promptViewManager = promptViewManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addPrompt(View view) {
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(TYPE_CLICK);
            }
        });
        view.setOnLongClickListener(v -> {
            showPrompt(v);
            return true;
        });
    }

    private void showPrompt(View anchor) {
        if (promptViewManager == null) {
            return;
        }
        View content = promptViewManager.createPromptView(position -> {
            popupWindow.dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x;
        int y;
        switch (promptViewManager.getLocation()) {
            case TOP_LEFT:
            default:
                // Above the view at its left edge, or below it when there is no room above.
                x = location[0];
                y = location[1] - content.getMeasuredHeight();
                if (y < 0) {
                    y = location[1] + anchor.getHeight();
                }
                break;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
