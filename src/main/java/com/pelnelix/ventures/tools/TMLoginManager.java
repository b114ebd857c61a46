/*
 * Keeps a static list of login listeners and fans out login and logout notifications to them;
 * registration ignores null and duplicate listeners.
 */
package com.pelnelix.ventures.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态监听
 */
public class TMLoginManager {
    private static final List<OnLoginListener> sListeners = new ArrayList<>();

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }

    public static void registerLoginChangeListener(OnLoginListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        sListeners.remove(listener);
    }

    /**
     * 告诉每个监听者: 已登录
     */
    public static void notifyLogin() {
        // Iterating over a copy lets a listener register or unregister from inside its own
        // callback without a ConcurrentModificationException.
        for (OnLoginListener listener : new ArrayList<>(sListeners)) {
            listener.onLogin();
        }
    }

    /**
     * 告诉每个监听者: 已退出
     */
    public static void notifyLogout() {
        for (OnLoginListener listener : new ArrayList<>(sListeners)) {
            listener.onLogout();
        }
    }
}
