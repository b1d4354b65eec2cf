// Replacement for Banner 1.4 (not served by any registry), written for this project from the app's calls: page tap callback.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
