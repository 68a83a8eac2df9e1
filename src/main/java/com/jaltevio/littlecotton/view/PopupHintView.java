/*
 * Centered notice popup that shows the text given to setHint and closes when the acknowledge
 * button is tapped. setHint must run before the popup is created, because onCreate copies hint
 * into the view only once.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltevio.littlecotton.R;
import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;

public class PopupHintView extends CenterPopupView {

    /**
     * Defaults to empty so the text view gets a non-null value even if setHint is never called.
     */
    private String hint = "";

    private TextView tvHint,tvKnow;

    public PopupHintView(@NonNull Context context) {
        super(context);
    }

    public void setHint(String hint){
        this.hint = hint;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvHint = findViewById(R.id.tvHint);
        tvKnow = findViewById(R.id.tvKnow);

        tvHint.setText(hint);

        tvKnow.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_hint;
    }

    @Override
    protected int getMaxWidth() {
        // Caps the width at 70% of the screen width.
        return ScreenUtils.getScreenWidth()*7/10;
    }

    @Override
    protected int getPopupHeight() {
        return super.getPopupHeight();
    }

    @Override
    protected int getPopupWidth() {
        return super.getPopupWidth();
    }

}
