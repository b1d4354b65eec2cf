/*
 * Callback through which one fragment passes an arbitrary object to another fragment.
 */
package com.syrovio.tree.impl;

/**
 * 上下级fragment间的通信接口
 */
public interface FragmentListener {

    void onFragment(Object data);

}
