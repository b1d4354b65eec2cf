// Replacement for the XPopup library (not served by any registry), written for this project from the app's calls:
// a popup that BasePopupView shows full-width at the bottom of the window, sliding up.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
    }
}
