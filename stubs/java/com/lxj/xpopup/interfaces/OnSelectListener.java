// Replacement for the XPopup library (not served by any registry), written for this project from the app's calls.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
