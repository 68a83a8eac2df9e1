/*
 * Shows the phone number a code was sent to and lets the user type a four-digit code, which is
 * handed to VCodeVM for checking. The intent supplies the number and a flag that picks the bind
 * variant of each request in the view model. Observers set up in subscribe relabel the retry
 * control from the countdown LiveData, and open HomeActivity once the view model signals a
 * finished login. A retry click clears the input, restarts the countdown and asks for a new code.
 */
package com.jaltevio.littlecotton.activity.vcode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.view.VerifyCodeView;
import com.blankj.utilcode.util.ActivityUtils;

public class VCodeActivity extends AgentVMActivity<VCodeVM> {

    @BindView(R.id.tvPhoneNum)
    TextView tvPhoneNum;
    @BindView(R.id.vView)
    VerifyCodeView vView;
    @BindView(R.id.tvRetry)
    TextView tvRetry;

    /**
     * These defaults stand until initViews reads the extras; bind stays 0 when "intent_wx_code" is
     * absent, which selects the plain requests.
     */
    private String phoneNum = "";
    private int bind = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vcode;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        phoneNum = getIntent().getStringExtra("intent_phone_num");
        bind = getIntent().getIntExtra("intent_wx_code", 0);
        tvPhoneNum.setText(phoneNum);

        vView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                String editContent = vView.getEditContent();
                // Only a complete four-character entry is sent; any other length sends nothing.
                if(editContent.length() == 4){
                    vm.verifyCode(phoneNum,editContent, bind);
                }
            }

            @Override
            public void invalidContent() {

            }
        });
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        vm.getTimeLD().observe(this, integer -> {
            // Positive values keep retry disabled and show the seconds, e.g. 42 appends "(42s)";
            // at zero the control is enabled and the bare label returns.
            if(integer > 0){
                tvRetry.setEnabled(false);
                tvRetry.setText("重新获取"+"("+integer+"s)");
            }else{
                tvRetry.setEnabled(true);
                tvRetry.setText("重新获取");
            }
        });

        // The emitted value is ignored: any emission counts as a finished login and replaces this
        // screen with HomeActivity.
        vm.getIntent().observe(this, aBoolean -> {
            ActivityUtils.startActivity(HomeActivity.class);
            finish();
        });
    }

    @OnClick({R.id.btnBack, R.id.tvRetry})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                vm.getFinish().setValue(true);
                break;
            case R.id.tvRetry:
                // Resets the entry, restarts the countdown that drives this control's label, then
                // requests a fresh code for the same number and bind flag.
                vView.setInputContent("");
                vm.timerStart();
                vm.getVCode(phoneNum, bind);
                break;
        }
    }
}
