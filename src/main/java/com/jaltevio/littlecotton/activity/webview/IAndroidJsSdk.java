/*
 * Two actions AndroidJsSdk implements and exposes to WebView script.
 */
package com.jaltevio.littlecotton.activity.webview;

public interface IAndroidJsSdk {

    void order();
    void shareInviteOrder();
}
