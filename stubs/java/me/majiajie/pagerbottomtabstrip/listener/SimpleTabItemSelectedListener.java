// Replacement for PagerBottomTabStrip (not served by any registry), written for this project from the app's calls: tab change callback.
package me.majiajie.pagerbottomtabstrip.listener;

public interface SimpleTabItemSelectedListener {
    void onSelected(int index, int old);
}
