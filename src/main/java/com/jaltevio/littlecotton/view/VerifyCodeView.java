/*
 * Builds a row of four digit cells with a transparent EditText over it that receives the actual
 * input. init creates both, and the EditText's watcher then drives everything: after each change
 * it copies the text into inputContent, redraws the cells through showCells and notifies the
 * listener. setInputContent writes into the same EditText, so text set from code follows the same
 * path as typed text.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Four-cell code input. One transparent EditText over the cells takes the digits (at most four);
 * each cell shows one of them, and the cell to be filled next is outlined in orange. After every
 * change the listener hears inputComplete() once four digits are in, otherwise invalidContent().
 */
public class VerifyCodeView extends RelativeLayout {

    /**
     * Sets the number of cells, the length filter and the completion threshold together.
     */
    private static final int MAX = 4;

    private EditText editText;
    private TextView[] textViews;
    /**
     * Starting from an empty string lets the first showCells call outline cell 0 as the next to
     * fill.
     */
    private String inputContent = "";
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout cells = new LinearLayout(context);
        cells.setOrientation(LinearLayout.HORIZONTAL);
        cells.setGravity(Gravity.CENTER);
        // Each cell is a 48 dp square with 10 dp of margin on both sides.
        int size = ConvertUtils.dp2px(48);
        int margin = ConvertUtils.dp2px(10);
        textViews = new TextView[MAX];
        for (int i = 0; i < MAX; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#202020"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            cells.addView(tv, lp);
            textViews[i] = tv;
        }
        // The cells are added first and the EditText after it, so the EditText is drawn above them
        // and receives the touches. With no layout rules, both sit at the top, and the EditText's
        // height of size covers the row.
        addView(cells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setBackground(null);
        // With transparent text, no cursor and no background, only the cells show the digits.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at MAX characters, so the length >= MAX test below means
        // exactly four.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)});
        LayoutParams etParams = new LayoutParams(LayoutParams.MATCH_PARENT, size);
        addView(editText, etParams);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after typing "12", the cells show 1 and 2, the third cell is outlined
                // in orange and invalidContent is called.
                inputContent = s.toString();
                showCells();
                if (inputCompleteListener != null) {
                    // inputComplete runs after every change that leaves four digits, not only the
                    // first one, so setting the same four digits again calls it again.
                    if (inputContent.length() >= MAX) {
                        inputCompleteListener.inputComplete();
                    } else {
                        inputCompleteListener.invalidContent();
                    }
                }
            }
        });
        // Draws the empty state before any text change arrives.
        showCells();
    }

    private void showCells() {
        for (int i = 0; i < MAX; i++) {
            textViews[i].setText(i < inputContent.length() ? String.valueOf(inputContent.charAt(i)) : "");
            // A new border is built for each cell on every call. With four digits entered, no
            // index equals the length, so no cell is outlined in orange.
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(ConvertUtils.dp2px(6));
            border.setStroke(ConvertUtils.dp2px(1),
                    Color.parseColor(i == inputContent.length() ? "#FF8900" : "#C3C5D1"));
            textViews[i].setBackground(border);
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * The digits typed so far (0 to 4 of them).
     */
    public String getEditContent() {
        // Returns the text as last reported by the watcher, not a fresh read of the EditText.
        return inputContent;
    }

    /**
     * Replaces the typed digits ("" clears them); the listener hears it like typing.
     */
    public void setInputContent(String content) {
        // setText passes through the length filter and fires the watcher, which updates the cells
        // and the listener.
        editText.setText(content);
        // Moving the cursor to the end makes further typing append after the text that was set.
        editText.setSelection(editText.getText().length());
    }

    public interface InputCompleteListener {

        void inputComplete();

        void invalidContent();
    }
}
