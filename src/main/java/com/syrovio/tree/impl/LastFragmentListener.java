/*
 * Single-method callback that hands an untyped object to whoever implements it.
 */
package com.syrovio.tree.impl;

public interface LastFragmentListener {
    void onLastFragment(Object data);
}
