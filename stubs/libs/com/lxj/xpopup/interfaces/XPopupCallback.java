// Stand-in for XPopup 1.x's XPopupCallback (no-argument callbacks), written for this app.
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    void onCreated();

    void beforeShow();

    void onShow();

    void onDismiss();

    /** true: the back press is consumed and the popup stays. */
    boolean onBackPressed();
}
