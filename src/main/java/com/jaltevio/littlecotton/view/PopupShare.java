/*
 * A bottom sheet offers two share targets. Tapping a row reports a fixed type string to the
 * listener, "friend" for one and "circle" for the other, and then dismisses. setOnItemClick must
 * be called before either row can be tapped, because click is invoked without a null check. The
 * constructor casts the context to Activity, so it must be given an Activity.
 */
package com.jaltevio.littlecotton.view;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.jaltevio.littlecotton.R;
import com.lxj.xpopup.core.BottomPopupView;

public class PopupShare extends BottomPopupView {
    private Activity context;
    private LinearLayout friendll, circlell;

    public PopupShare(@NonNull Context context) {
        super(context);
        this.context = (Activity) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        friendll = findViewById(R.id.friendll);
        circlell = findViewById(R.id.circlell);
        friendll.setOnClickListener(v -> {
            // Listeners tell the two targets apart by these exact strings.
            onItemClick.click("friend");
            dismiss();
        });
        circlell.setOnClickListener(v -> {
            onItemClick.click("circle");

            dismiss();
        });
    }


    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share;
    }

    public interface OnItemClick {
        void click(String type);
    }
}
