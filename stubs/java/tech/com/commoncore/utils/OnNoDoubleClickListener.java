// Replacement for tech.com.commoncore (not served by any registry), written for this project from the app's calls: a click listener that drops repeats within a second.
package tech.com.commoncore.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    private long lastNoDoubleClickAt = -1;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastNoDoubleClickAt < 0 || now - lastNoDoubleClickAt >= 1000) {
            lastNoDoubleClickAt = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
