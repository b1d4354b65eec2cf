// Replacement for ViseLog's LogcatTree (not served by any registry), written for this project from the app's calls:
// a Tree writing to android.util.Log.
package com.vise.log.inner;

import android.util.Log;

public class LogcatTree implements Tree {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
