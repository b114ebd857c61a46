// Stand-in for layoutmanagergroup's OnViewPagerListener (com.dingmouren.layoutmanagergroup.viewpager): the
// page events of a ViewPagerLayoutManager.
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {

    /** The first page has been laid out (again after the list is rebuilt). */
    void onInitComplete();

    /** A page has left the screen; isNext when the list moved on to a later page. */
    void onPageRelease(boolean isNext, int position);

    /** The list came to rest on this page; isBottom for the last one. */
    void onPageSelected(int position, boolean isBottom);
}
