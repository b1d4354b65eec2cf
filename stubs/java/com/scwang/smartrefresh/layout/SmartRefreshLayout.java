// Replacement for SmartRefreshLayout 1.x names (not served by any registry), written for this project from the app's calls: the served 2.x layout with 1.x-typed listeners and, as 1.x, a default footer.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(final OnLoadMoreListener listener) {
        if (getRefreshFooter() == null) {
            // the 2.x kernel has no footer of its own, and with none there is nothing to pull up
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 40, 0, 40);
            Footer footer = new Footer(text);
            footer.setNoMoreData(false);
            setRefreshFooter(footer);
        }
        super.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onLoadMore(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    /** A plain text footer: loading, or no more data once the app says so. */
    private static class Footer extends SimpleComponent implements RefreshFooter {
        Footer(TextView text) {
            super(text);
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            ((TextView) mWrappedView).setText(noMoreData ? "沒有更多數據" : "載入中…");
            return true;
        }
    }
}
