// Replacement for SmartRefreshLayout 1.x names (not served by any registry), written for this project from the app's calls: hands on to the served 2.x RefreshLayout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
