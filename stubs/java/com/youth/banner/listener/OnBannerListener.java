package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.x's click listener.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
