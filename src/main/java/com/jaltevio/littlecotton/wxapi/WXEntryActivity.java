package com.jaltevio.littlecotton.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.tel_bind.TelBindActivity;
import com.jaltevio.littlecotton.activity.wx_login.WxLoginVM;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's replies (the SDK requires this class name and package). An auth reply with a
 * code logs in through wxLogin: a user with a phone goes home, one without goes to TelBindActivity.
 * Any other reply (share results, a cancelled or denied login) just closes this screen.
 */
public class WXEntryActivity extends AgentVMActivity<WxLoginVM> implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_entry;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // An intent that is not a WeChat reply leaves nothing to wait for.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        vm.getIntent().observe(this, aBoolean -> {
            ActivityUtils.startActivity(HomeActivity.class);
            finish();
        });
        vm.getBindLD().observe(this, aBoolean -> {
            ActivityUtils.startActivity(TelBindActivity.class);
            finish();
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK
                && !TextUtils.isEmpty(((SendAuth.Resp) baseResp).code)) {
            vm.wxLogin(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }
}
