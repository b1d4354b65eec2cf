// Replacement for XSnow's ACallback (not served by any registry), written for this project from the app's calls.
// Only the two abstract methods: the app's anonymous subclasses resolve other names against their host.
package com.vise.xsnow.http.callback;

public abstract class ACallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onFail(int errCode, String errMsg);
}
