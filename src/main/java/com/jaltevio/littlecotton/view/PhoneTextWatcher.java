package com.jaltevio.littlecotton.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats typed digits into 3-4-4 groups, e.g. "13812345678" becomes "138 1234 5678", with spaces
 * at index 3 and 8.
 */
public class PhoneTextWatcher implements TextWatcher {

    private EditText editText;
    private int lastContentLength;
    private boolean isDelete;

    public PhoneTextWatcher(EditText editText) {
        super();
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The spaces are laid anew after an edit anywhere in the number. setContent calls setText,
        // which fires this again; that pass finds the groups already right and sets nothing.
        StringBuffer content = new StringBuffer(s.toString().replace(" ", ""));
        if (content.length() >= 4) {
            content.insert(3, ' ');
        }
        if (content.length() >= 9) {
            content.insert(8, ' ');
        }
        if (!content.toString().equals(s.toString())) {
            setContent(content);
        }

    }

    /**
     * Null gives ""; e.g. "138 1234" gives "1381234".
     */
    public static String removeNotNumber(String content) {
        if (content == null) {
            return "";
        }
        return content.replaceAll("[^0-9]", "");
    }

    private void setContent(StringBuffer content) {
        editText.setText(content.toString());
        // 13 is an 11-digit number plus its two spaces; the cursor never goes past it.
        editText.setSelection(editText.getText().length() <= 13 ? editText.getText().length() : 13);
    }

}
