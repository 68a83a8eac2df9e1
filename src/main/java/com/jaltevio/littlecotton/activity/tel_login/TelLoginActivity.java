/*
 * Phone login screen: the user types a number and ticks the agreement box, and the view model
 * enables the get-code button only when both hold. Each text change and each checkbox change
 * passes both flags to vm.canClick, and this screen copies canClickLD onto the button. Tapping the
 * button sends phoneNum to the view model. When the view model signals success through its intent
 * LiveData, this screen opens VCodeActivity with the same number and closes itself. phoneNum is
 * shared by the text watcher, the click handler and that observer.
 */
package com.jaltevio.littlecotton.activity.tel_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.vcode.VCodeActivity;
import com.jaltevio.littlecotton.activity.webview.NewWebViewActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.view.PhoneTextWatcher;
import com.blankj.utilcode.util.ActivityUtils;

// 手机登录页
public class TelLoginActivity extends AgentVMActivity<TelLoginVM> {

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.btnClearEdit)
    ImageView btnClearEdit;
    @BindView(R.id.btnGetVCode)
    Button btnGetVCode;
    @BindView(R.id.cbProtocol)
    CheckBox cbProtocol;
    private String phoneNum = "";//手机号码
    /**
     * Kept as a field because the checkbox listener cannot see the text and must pass on the last
     * length check along with its own state.
     */
    private boolean isPhoneMatch = false;//手机号是否匹配

    @Override
    public int getLayoutId() {
        return R.layout.activity_tel_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Closes every other open activity, so this login screen is the only one left on the
        // stack.
        ActivityUtils.finishAllActivitiesExceptNewest();
        cbProtocol.setOnCheckedChangeListener((compoundButton, b) ->
                vm.canClick(isPhoneMatch, b));
        //手机号输入框监听，控制按钮是否可点击
        etPhone.addTextChangedListener(new PhoneTextWatcher(etPhone) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Removes spaces from the displayed text, so a number shown as groups of 3, 4 and
                // 4 characters counts here as 11 characters.
                phoneNum = editable.toString().trim().replace(" ", "");
                // Only the length is checked: exactly 11 characters passes, and the characters
                // themselves are not tested.
                isPhoneMatch = phoneNum.length() == 11;
                vm.canClick(isPhoneMatch, cbProtocol.isChecked());
                // The clear icon is shown only while there is text to clear.
                btnClearEdit.setVisibility(TextUtils.isEmpty(phoneNum) ? View.GONE : View.VISIBLE);
            }
        });
        etPhone.setFocusable(true); //设置输入框可聚集
        etPhone.setFocusableInTouchMode(true);//设置触摸聚焦
        etPhone.requestFocus();
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        vm.getCanClickLD().observe(this, aBoolean -> btnGetVCode.setEnabled(aBoolean));
        // The emitted value is ignored. Any emission means the code was sent, and the screen moves
        // on to code entry.
        vm.getIntent().observe(this, aBoolean -> {
            Intent intent = new Intent(this, VCodeActivity.class);
            intent.putExtra("intent_phone_num", phoneNum);
            ActivityUtils.startActivity(intent);
            // Finishing here means pressing back on the code screen does not return to this login
            // screen.
            finish();
        });
    }

    @OnClick({R.id.btnClearEdit, R.id.btnGetVCode, R.id.tvPriPro, R.id.tvUserPro})
    public void btnClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.btnClearEdit://清除手机号输入框
                etPhone.setText("");
                break;
            case R.id.btnGetVCode://获取验证码
                // In normal use the button is enabled only when the length check and the agreement
                // box both pass, so phoneNum has 11 characters here.
                vm.getVCode(phoneNum);
                break;
            case R.id.tvUserPro://用户服务协议
                // Both agreement links open the same web view and differ only in the page address
                // passed under intent_WEB_URL.
                intent = new Intent(this, NewWebViewActivity.class);
                intent.putExtra("intent_WEB_URL", "http://portal.company.example/homebox/service_agreement.html");
                ActivityUtils.startActivity(intent);
                break;
            case R.id.tvPriPro://隐私协议
                intent = new Intent(this, NewWebViewActivity.class);
                intent.putExtra("intent_WEB_URL", "http://portal.company.example/homebox/privacy_agreement.html");
                ActivityUtils.startActivity(intent);
                break;
        }
    }
}
