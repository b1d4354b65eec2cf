// Replacement for UIWidget's KeyboardHelper (not served by any registry), written for this project from the app's
// calls: only the listener interface two screens implement (they never register it).
package com.aries.ui.helper.navigation;

import android.app.Activity;

public class KeyboardHelper {
    public interface OnKeyboardVisibilityChangedListener {
        boolean onKeyboardVisibilityChanged(Activity activity, boolean isVisible, int keyboardHeight, int visibleHeight);
    }
}
