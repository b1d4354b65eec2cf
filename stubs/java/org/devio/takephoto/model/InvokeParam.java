// Replacement for TakePhoto's InvokeParam (not served by any registry), written for this project from the app's
// calls: the TakePhoto method about to be called.
package org.devio.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {
    private final Method method;

    public InvokeParam(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }
}
