/*
 * Reports whether an operation finished, with a code and message text on failure.
 */
package com.syrovio.tree.api;

public interface CallBack {
    void onSuccess();
    void onFailure(String code,String e);
}
