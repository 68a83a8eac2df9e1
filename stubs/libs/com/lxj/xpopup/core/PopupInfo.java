// Stand-in for XPopup 1.x's PopupInfo, written for this app: the options XPopup.Builder hands a popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    /** null: the popup type's own animation (centre: scale and fade; bottom: slide up). */
    public PopupAnimation popupAnimation;
    /** Kept as given; this stand-in's bottom popups are not draggable. */
    public boolean enableDrag = true;
    /** Kept as given; not used by this stand-in. */
    public boolean moveUpToKeyboard = true;
    public XPopupCallback xPopupCallback;
}
