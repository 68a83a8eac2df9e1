/*
 * A bottom comment box that opens with the keyboard shown and styles the send button as inactive
 * until text is entered. Confirm passes the trimmed text to OnItemClick when it is not blank,
 * hides the keyboard and dismisses. If the keyboard closes while the box is open, the popup is
 * dismissed too. onDismiss hides the keyboard and removes the keyboard listener.
 */
package com.jaltevio.littlecotton.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltevio.littlecotton.R;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.BottomPopupView;

@SuppressLint("ViewConstructor")
public class PopupCommentView extends BottomPopupView {
    private Activity context;
    private EditText etComment;
    private TextView btnConfirm;
    private OnItemClick onItemClick;
    private String hint;

    public PopupCommentView(@NonNull Context context) {
        super(context);
        // The context must be an Activity. The keyboard listener is registered on it and later
        // removed through its window.
        this.context = (Activity) context;
    }

    public void setData(String hint) {
        this.hint = hint;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate() {
        super.onCreate();
        etComment = findViewById(R.id.etComment);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setClickable(false);
        etComment.setHint(hint);

        //listener
        btnConfirm.setOnClickListener(v -> {
            // Text that is only whitespace never reaches the callback, but the popup still closes.
            if (!ObjectUtils.isEmpty(etComment.getText().toString().trim())) {
                if (onItemClick != null) {
                    onItemClick.click(etComment.getText().toString().trim());
                }
            }
            KeyboardUtils.hideSoftInput(etComment);
            dismiss();
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check looks at the raw text, so "   " restyles the button as active even
                // though a click then sends nothing.
                if (ObjectUtils.isEmpty(s)) {
                    btnConfirm.setTextColor(getResources().getColor(R.color.color_c3c5d1));
                    btnConfirm.setBackgroundResource(R.drawable.bg_tran_l_r50);
                    btnConfirm.setClickable(false);
                } else {
                    btnConfirm.setTextColor(getResources().getColor(R.color.white));
                    btnConfirm.setBackgroundResource(R.drawable.bg_ffa200_r50);
                    btnConfirm.setClickable(true);
                }
            }
        });

        KeyboardUtils.showSoftInput(etComment);
        KeyboardUtils.registerSoftInputChangedListener(context, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A reported height of 0 means the keyboard has closed, which dismisses the popup.
                if (height == 0) {
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        KeyboardUtils.hideSoftInput(etComment);
        // Removed through the same activity's window it was registered on.
        KeyboardUtils.unregisterSoftInputChangedListener(context.getWindow());
    }

    @Override
    protected int getMaxHeight() {
        // 90% of screen height.
        return ScreenUtils.getScreenHeight() * 9 / 10;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_comment;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void click(String comment);
    }
}
