// Replacement for SmartRefreshLayout 1.x names (not served by any registry), written for this project from the app's calls: hands on to the served 2.x SmartUtil.
package com.scwang.smartrefresh.layout.util;

import com.scwang.smart.refresh.layout.util.SmartUtil;

public class DensityUtil {
    public static int dp2px(float dpValue) {
        return SmartUtil.dp2px(dpValue);
    }
}
