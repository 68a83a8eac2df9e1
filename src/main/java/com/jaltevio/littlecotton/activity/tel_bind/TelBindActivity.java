/*
 * Collects a phone number and asks the view model to send a binding verification code for it. A
 * text watcher keeps a copy of the input without spaces and enables the request button only when
 * that copy has 11 characters. When the view model signals success through its intent LiveData,
 * the screen opens VCodeActivity with the number and finishes. On start it closes every other
 * activity, so this screen is the only one left.
 */
package com.jaltevio.littlecotton.activity.tel_bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.vcode.VCodeActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.view.PhoneTextWatcher;
import com.blankj.utilcode.util.ActivityUtils;

public class TelBindActivity extends AgentVMActivity<TelBindVM> {

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.btnClearEdit)
    ImageView btnClearEdit;
    @BindView(R.id.btnGetVCode)
    Button btnGetVCode;

    private boolean isPhoneMatch = true;
    private String phoneNum = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_tel_bind;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ActivityUtils.finishAllActivitiesExceptNewest();

        etPhone.addTextChangedListener(new PhoneTextWatcher(etPhone) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Spaces are removed before counting, so a field showing "138 0013 8000" gives
                // "13800138000" of length 11, which enables the button; 10 or 12 digits disable
                // it.
                phoneNum = editable.toString().trim().replace(" ", "");
                isPhoneMatch = phoneNum.length() == 11;
                canClick(isPhoneMatch);
                // The clear button is hidden whenever the text without spaces is empty.
                btnClearEdit.setVisibility(TextUtils.isEmpty(phoneNum) ? View.GONE : View.VISIBLE);
            }
        });
        etPhone.setFocusable(true);
        etPhone.setFocusableInTouchMode(true);
        etPhone.requestFocus();
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        vm.getIntent().observe(this, result -> {
            Intent intent = new Intent(TelBindActivity.this, VCodeActivity.class);
            // phoneNum holds the value from the last text change, which is also what getVCode was
            // called with.
            intent.putExtra("intent_phone_num", phoneNum);
            intent.putExtra("intent_wx_code", 1);
            ActivityUtils.startActivity(intent);
            // Finishing removes this screen from the back stack, so going back from the code
            // screen does not return here.
            finish();
        });
    }

    @OnClick({R.id.btnClearEdit, R.id.btnGetVCode})
    public void btnClick(View btn) {
        switch (btn.getId()) {
            case R.id.btnClearEdit:
                etPhone.setText("");
                break;
            case R.id.btnGetVCode:
                vm.getVCode(phoneNum);
                break;
        }
    }

    public void canClick(boolean flag) {
        btnGetVCode.setEnabled(flag);
    }
}
