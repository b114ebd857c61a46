/*
 * Base for the web-container fragments. The loading and page-level methods do nothing here and
 * exist to be overridden. A boolean go-to-login flag and a long QR-code time are stored for
 * callers to set and read, starting at false and 0.
 */
package com.quavovik.tm_new_time;

import com.pelnelix.ventures.base.TMFragment;

/**
 * 网页容器的基类: 网页通过 {@link Function} 调起的加载动画、页面级别、登录与扫码状态
 */
public class BaseFragment extends TMFragment {
    private boolean mGotoLogin;
    private long mQrcodeTime;

    public void startLoadingAnimated() {
    }

    public void stopLoadingAnimated() {
    }

    /**
     * @param level 页面级别，1-一级页面，2-二级页面
     */
    public void onWebPageLevelChanged(int level) {
    }

    public boolean isGotoLogin() {
        return mGotoLogin;
    }

    public void setGotoLogin(boolean gotoLogin) {
        mGotoLogin = gotoLogin;
    }

    public long getQrcodeTime() {
        return mQrcodeTime;
    }

    public void setQrcodeTime(long qrcodeTime) {
        mQrcodeTime = qrcodeTime;
    }
}
