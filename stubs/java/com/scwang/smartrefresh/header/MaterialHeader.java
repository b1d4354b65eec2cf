// Replacement for SmartRefreshHeader 1.x names (not served by any registry), written for this project from the app's calls: the served 2.x MaterialHeader under its 1.x name.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;

public class MaterialHeader extends com.scwang.smart.refresh.header.MaterialHeader {
    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
