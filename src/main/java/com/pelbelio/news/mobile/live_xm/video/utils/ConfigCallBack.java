/*
 * Receives the outcome of an app config fetch: the config, or a failure.
 */
package com.pelbelio.news.mobile.live_xm.video.utils;

import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;

public interface ConfigCallBack {

    void onSuccess(AppConfig.Config config);

    void onFailure();
}
