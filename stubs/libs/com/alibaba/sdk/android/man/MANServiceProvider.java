// Stand-in for Alibaba MAN analytics (com.alibaba.sdk.android.man), written for this app: hands out the one MANService.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {

    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
