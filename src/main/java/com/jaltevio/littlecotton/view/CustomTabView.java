/*
 * Builds a horizontal bottom bar of tabs, each inflated from a shared layout and tagged with its
 * position. initTabs picks one of two parallel title and icon array sets by the user's role type
 * and adds five tabs, making index 2 an enlarged, unlabeled center tab. A click reports the index
 * to the registered listener and then repaints the tabs through updateState, which gives the
 * chosen tab its pressed icon and selected color. Each tab's width is set to an equal share of the
 * screen width when the bar is attached.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.User;
import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomTabView extends LinearLayout implements View.OnClickListener {

    /**
     * The icon, pressed icon and title arrays at the same index describe one tab, so each set must
     * keep equal lengths; index 2 is the center slot and has an empty title.
     */
    public static final int[] mTabRes = new int[]{R.drawable.icon010a, R.drawable.notice1a, R.drawable.icone001, R.drawable.icon012a, R.drawable.icon013};
    public static final int[] mTabResPressed = new int[]{R.drawable.icon010, R.drawable.notice2a, R.drawable.icone001, R.drawable.icon012, R.drawable.icon013a};
    public static final String[] mTabTitle = new String[]{"首页", "消息", "", "成长相册", "我的"};

    /**
     * Used for role types other than 1; this set differs from the one above only at indices 0 and
     * 3, in both icon and title.
     */
    public static final int[] mTabResF = new int[]{R.drawable.icon0100a, R.drawable.notice1a, R.drawable.icone001, R.drawable.icon0122a, R.drawable.icon013};
    public static final int[] mTabResPressedF = new int[]{R.drawable.icon0100, R.drawable.notice2a, R.drawable.icone001, R.drawable.icon0122, R.drawable.icon013a};
    public static final String[] mTabTitleF = new String[]{"家园", "消息", "", "相册", "我的"};

    /**
     * mTabs and mTabViews grow together in addTab, so position i in one matches position i in the
     * other.
     */
    private List<Tab> mTabs;
    private List<View> mTabViews;
    private OnTabCheckListener mOnTabCheckListener;

    public void setOnTabCheckListener(OnTabCheckListener onTabCheckListener) {
        this.mOnTabCheckListener = onTabCheckListener;
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public CustomTabView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mTabViews = new ArrayList<>();
        mTabs = new ArrayList<>();
    }

    /**
     * isCenter enlarges the icon to 46dp and hides the label. The tag is the tab's position, which
     * onClick reads back as its index.
     */
    public void addTab(Tab tab, boolean isCenter) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_tab, null);
        TextView tv = view.findViewById(R.id.tvBottom);
        ImageView imgBottom = view.findViewById(R.id.imgBottom);
        imgBottom.setImageResource(tab.icon);
        tv.setText(tab.text);
        tv.setTextColor(tab.color);
        if (isCenter) {
            // The cast assumes imgBottom's parent in layout_bottom_tab is a LinearLayout;
            // otherwise it throws.
            LinearLayout.LayoutParams params = (LayoutParams) imgBottom.getLayoutParams();
            params.height = ConvertUtils.dp2px(46);
            params.width = ConvertUtils.dp2px(46);
            imgBottom.setLayoutParams(params);
            imgBottom.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tv.setVisibility(GONE);
        }
        view.setTag(mTabViews.size());
        view.setOnClickListener(this);
        mTabViews.add(view);
        mTabs.add(tab);
        addView(view);
    }

    public void setCurrentItem(int idx) {
        // Index 2 is ignored before the range check, and any other value outside 0 to size-1 falls
        // back to 0, so with five tabs a call with 7 selects tab 0.
        if (idx == 2) return;
        if (idx >= mTabs.size() || idx < 0) {
            idx = 0;
        }
        // performClick runs onClick, which notifies the listener and already calls updateState;
        // the next line repaints the same state again.
        mTabViews.get(idx).performClick();
        updateState(idx);
    }

    private void updateState(int index) {
        // Returning early leaves every tab as it was, so tapping the center tab neither highlights
        // it nor clears the previously highlighted tab.
        if (index == 2) return;
        for (int i = 0; i < mTabViews.size(); i++) {
            View view = mTabViews.get(i);
            TextView tv = view.findViewById(R.id.tvBottom);
            ImageView imgBottom = view.findViewById(R.id.imgBottom);
            if (i == index) {
                imgBottom.setImageResource(mTabs.get(i).iconPressed);
                tv.setTextColor(mTabs.get(i).selectedColor);
            } else {
                imgBottom.setImageResource(mTabs.get(i).icon);
                tv.setTextColor(mTabs.get(i).color);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in addTab, so unboxing it gives the tab's position.
        int idx = (int) v.getTag();
        if (mOnTabCheckListener != null)
            mOnTabCheckListener.onTabSelected(v, idx);
        updateState(idx);
    }

    /**
     * 更新消息页面的图标
     *
     * @param hasNewsNotice
     */
    public void updateNewsTab(boolean hasNewsNotice, int index) {
        if (mTabs != null) {
            Tab tab = mTabs.get(1);
            if (hasNewsNotice) {
                tab.setNormalIcon(R.drawable.notice1a);
                tab.setPressedIcon(R.drawable.notice2a);
            } else {
                tab.setNormalIcon(R.drawable.notice1);
                tab.setPressedIcon(R.drawable.notice2);
            }
            mTabs.set(1, tab);
        }
        updateState(index);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < mTabViews.size(); i++) {
            View view = mTabViews.get(i);
            // Each tab gets the screen width divided by the tab count; for example, 1080 px over
            // five tabs gives 216 px. With no tabs the loop body never runs, so no division by
            // zero happens.
            int displayWidth = getResources().getDisplayMetrics().widthPixels / mTabs.size();
            LinearLayout.LayoutParams params = new LayoutParams(displayWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
        }
    }

    public void initTabs(User user) {
        // Role type 1 uses the first array set and every other value uses the F set; in both, the
        // tab at index 2 is added as the center tab.
        if (user.getRoleType() == 1) {
            for (int i = 0; i < mTabTitle.length; i++) {
                addTab(
                        new CustomTabView.Tab()
                                .setText(mTabTitle[i])
                                .setColor(getResources().getColor(R.color.radio_unselect))
                                .setCheckedColor(getResources().getColor(R.color.radio_select))
                                .setNormalIcon(mTabRes[i])
                                .setPressedIcon(mTabResPressed[i])
                        , i == 2);
            }
        } else {
            for (int i = 0; i < mTabTitleF.length; i++) {
                addTab(
                        new CustomTabView.Tab()
                                .setText(mTabTitleF[i])
                                .setColor(getResources().getColor(R.color.radio_unselect))
                                .setCheckedColor(getResources().getColor(R.color.radio_select))
                                .setNormalIcon(mTabResF[i])
                                .setPressedIcon(mTabResPressedF[i])
                        , i == 2);
            }
        }
    }

    public interface OnTabCheckListener {
        void onTabSelected(View view, int index);
    }

    /**
     * A fluent holder whose setters return this for chaining; the bar reads its fields directly,
     * and any icon or color left unset stays 0.
     */
    public static class Tab {
        private String text;
        private int icon, iconPressed;
        private int color, selectedColor;

        public Tab setText(String text) {
            this.text = text;
            return this;
        }

        public Tab setNormalIcon(int resId) {
            this.icon = resId;
            return this;
        }

        public Tab setPressedIcon(int resId) {
            this.iconPressed = resId;
            return this;
        }

        public Tab setColor(int color) {
            this.color = color;
            return this;
        }

        public Tab setCheckedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }
    }
}
