/*
 * Told the index of the banner page the user tapped.
 */
package com.ixnevex.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
