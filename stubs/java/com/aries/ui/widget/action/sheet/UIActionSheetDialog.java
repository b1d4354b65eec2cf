// Replacement for UIWidget's UIActionSheetDialog (not served by any registry), written for this project from the
// app's calls: the app only names the type of a field it never assigns.
package com.aries.ui.widget.action.sheet;

import android.app.Dialog;
import android.content.Context;

public class UIActionSheetDialog extends Dialog {
    public UIActionSheetDialog(Context context) {
        super(context);
    }
}
