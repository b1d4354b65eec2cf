// Replacement for ViseLog's LogConfig (not served by any registry), written for this project from the app's calls.
package com.vise.log.config;

public class LogConfig {
    private volatile boolean allowLog;
    private volatile boolean showBorders;

    public LogConfig configAllowLog(boolean allowLog) {
        this.allowLog = allowLog;
        return this;
    }

    public LogConfig configShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
        return this;
    }

    public boolean isAllowLog() {
        return allowLog;
    }

    public boolean isShowBorders() {
        return showBorders;
    }
}
