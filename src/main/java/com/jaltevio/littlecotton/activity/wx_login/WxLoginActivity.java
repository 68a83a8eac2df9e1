package com.jaltevio.littlecotton.activity.wx_login;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.tel_login.TelLoginActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login page: the button asks WeChat for an auth code (its reply arrives in
 * wxapi.WXEntryActivity), the link goes to phone login.
 */
public class WxLoginActivity extends AgentVMActivity<BaseViewModel> {

    private IWXAPI api;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Like TelLoginActivity, this login page is left as the only screen.
        ActivityUtils.finishAllActivitiesExceptNewest();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @OnClick({R.id.btnWxLogin, R.id.tvTelLogin})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btnWxLogin:
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "xmh_wx_login";
                api.sendReq(req);
                break;
            case R.id.tvTelLogin:
                ActivityUtils.startActivity(TelLoginActivity.class);
                break;
        }
    }
}
