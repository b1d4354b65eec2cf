// Replacement for Android-PickerView (not served by any registry), written for this project from the app's calls:
// items implementing this are labelled by getPickerViewText().
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
