// Replacement for SmartRefreshLayout 1.x names (not served by any registry), written for this project from the app's calls: pull-down callback.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
