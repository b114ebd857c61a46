/*
 * Which way a fling moves through the room swipe list.
 */
package com.ixnevex.fc.android.elive.view.gallery

/** 直播间滑动方向 */
enum class Direction {
    Next, Prev
}
