// Replacement for Android-PickerView (not served by any registry), written for this project from the app's calls.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
