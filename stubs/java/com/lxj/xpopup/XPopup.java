// Replacement for the XPopup library (not served by any registry), written for this project from the app's calls:
// a builder that hands back custom popups or a centred list popup.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The popups here hold no text fields, so there is nothing to move; kept for the chain. */
        public Builder moveUpToKeyboard(boolean move) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            return popup;
        }

        public BasePopupView asCenterList(CharSequence title, String[] data, int[] iconIds, OnSelectListener listener) {
            return new CenterListPopupView(context, title, data, listener);
        }
    }
}
