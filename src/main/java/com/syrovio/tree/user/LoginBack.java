/*
 * Abstract callback that receives a result object and an error message string.
 */
package com.syrovio.tree.user;

public abstract class LoginBack<T> {
    public abstract void onBack(T data, String error);
}
