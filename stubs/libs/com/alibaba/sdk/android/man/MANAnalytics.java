// Stand-in for Alibaba MAN analytics' MANAnalytics, written for this app: records to logcat instead of
// reporting to Alibaba.
package com.alibaba.sdk.android.man;

import android.util.Log;

public class MANAnalytics {

    public void updateUserAccount(String usernick, String userid) {
        Log.i("MANAnalytics", "user account: nick=" + usernick + " id=" + userid);
    }
}
