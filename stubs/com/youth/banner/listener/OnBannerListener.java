// Stand-in for Banner 1.4.x (com.youth.banner), whose 1.x API is not served; see stubs/README.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
