// Stand-in for XPopup 1.x's PopupAnimation, written for this app (the one value it uses).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromBottom
}
