// Replacement for ViseLog (not served by any registry), written for this project from the app's calls:
// a log config and planted trees that receive the messages logged while logging is allowed.
package com.vise.log;

import android.util.Log;

import com.vise.log.config.LogConfig;
import com.vise.log.inner.Tree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ViseLog {
    private static final String TAG = "ViseLog";
    private static final LogConfig CONFIG = new LogConfig();
    private static final List<Tree> TREES = new CopyOnWriteArrayList<>();

    private ViseLog() {
    }

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    // One tree per class: the Application plants again each time it is created.
    public static void plant(Tree tree) {
        for (Tree t : TREES) {
            if (t.getClass() == tree.getClass()) {
                TREES.remove(t);
            }
        }
        TREES.add(tree);
    }

    public static void d(Object msg) {
        log(Log.DEBUG, msg);
    }

    private static void log(int priority, Object msg) {
        if (!CONFIG.isAllowLog()) {
            return;
        }
        String text = String.valueOf(msg);
        if (CONFIG.isShowBorders()) {
            text = "╔════════\n║ " + text.replace("\n", "\n║ ") + "\n╚════════";
        }
        for (Tree t : TREES) {
            t.log(priority, TAG, text);
        }
    }
}
