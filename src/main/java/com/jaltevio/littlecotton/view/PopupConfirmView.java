/*
 * A centred confirm dialog with a hint and two buttons whose labels default to 确定 and 取消. The
 * setters must be called before onCreate, because that is when their values are copied into the
 * views. Cancel always dismisses. Confirm calls clickConfirm and then dismisses, but only when an
 * OnClick is set.
 */
package com.jaltevio.littlecotton.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltevio.littlecotton.R;
import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;

@SuppressLint("ViewConstructor")
public class PopupConfirmView extends CenterPopupView {
    private TextView tvHint;
    private TextView tvConfirm;
    private TextView tvCancel;
    private String hint = "";
    private String confirmStr = "确定";
    private String cancelStr = "取消";
    /**
     * setTextColor turns this on, and nothing turns it off.
     */
    private Boolean setColor = false;
    private OnClick onClick;

    public PopupConfirmView(@NonNull Context context) {
        super(context);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTextColor() {
        this.setColor = true;
    }

    public void setConfirmStr(String confirmStr) {
        this.confirmStr = confirmStr;
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate() {
        super.onCreate();
        tvHint = findViewById(R.id.tvHint);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvCancel = findViewById(R.id.tvCancel);

        tvHint.setText(hint);
        tvConfirm.setText(confirmStr);
        tvCancel.setText(cancelStr);
        if (setColor) {
            // Opaque ARGB colours: orange for confirm and dark grey for cancel.
            tvConfirm.setTextColor(0xffff8900);
            tvCancel.setTextColor(0xff343434);
        }

        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        tvConfirm.setOnClickListener(v -> {
            // With no OnClick set, tapping Confirm does nothing and the dialog stays open.
            if (onClick != null) {
                onClick.clickConfirm();
                dismiss();
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        // 70% of screen width, so 1080 px gives 756.
        return ScreenUtils.getScreenWidth() * 7 / 10;
    }

    @Override
    protected int getPopupHeight() {
        return super.getPopupHeight();
    }

    @Override
    protected int getPopupWidth() {
        return super.getPopupWidth();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_confirm;
    }

    public void setOnClick(PopupConfirmView.OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void clickConfirm();

    }
}
