// Replacement for ViseLog's Tree (not served by any registry), written for this project from the app's calls:
// an output that ViseLog writes its messages to.
package com.vise.log.inner;

public interface Tree {
    void log(int priority, String tag, String message);
}
