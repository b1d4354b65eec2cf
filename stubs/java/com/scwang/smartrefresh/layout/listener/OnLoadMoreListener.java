// Replacement for SmartRefreshLayout 1.x names (not served by any registry), written for this project from the app's calls: pull-up callback.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
