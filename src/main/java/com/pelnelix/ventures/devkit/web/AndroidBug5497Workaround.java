/*
 * Registers a global layout listener on the activity's content child. On each layout it measures
 * the visible window height and, only when that height has changed, resizes the child, which
 * avoids repeated relayouts.
 */
package com.pelnelix.ventures.devkit.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时, 把内容区的高度缩到可见区域, 输入框不被键盘盖住
 */
public class AndroidBug5497Workaround {
    private final View content;
    private int usableHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (content != null) {
            // The listener holds this instance and keeps it alive; with no child, nothing is
            // registered.
            content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
        }
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom - visible.top;
        if (height != usableHeight && height > 0) {
            usableHeight = height;
            ViewGroup.LayoutParams params = content.getLayoutParams();
            int full = content.getRootView().getHeight();
            // A gap over a quarter of the root height counts as a keyboard. For example, with root
            // 2000 and visible 1200, the gap is 800, over 500, so the height becomes 1200; visible
            // 1950 gives MATCH_PARENT.
            params.height = full - height > full / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
            content.requestLayout();
        }
    }
}
