package com.jaltevio.littlecotton.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.base.BaseViewModel;

/**
 * Shows the page at "intent_WEB_URL" with JavaScript on and AndroidJsSdk registered as the page's
 * "AndroidJsSdk" bridge. The title is "intent_WEB_TITLE", or the page's own title when none is
 * given. Back walks the page history first, then closes the screen.
 */
public class NewWebViewActivity extends AgentVMActivity<BaseViewModel> {

    @BindView(R.id.webView)
    WebView webView;

    private AndroidJsSdk androidJsSdk;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_web_view;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        String url = getIntent().getStringExtra("intent_WEB_URL");
        String title = getIntent().getStringExtra("intent_WEB_TITLE");
        if (!TextUtils.isEmpty(title)) {
            setTvTitle(title);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this WebView, so they join its back history.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (TextUtils.isEmpty(title)) {
                    setTvTitle(pageTitle);
                }
            }
        });
        androidJsSdk = new AndroidJsSdk(this);
        webView.addJavascriptInterface(androidJsSdk, "AndroidJsSdk");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        androidJsSdk.destory();
        webView.removeJavascriptInterface("AndroidJsSdk");
        webView.destroy();
        super.onDestroy();
    }
}
