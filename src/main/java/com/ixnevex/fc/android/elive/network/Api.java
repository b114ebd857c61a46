/*
 * Lazily builds the single ApiService for the app server, with no access key. Because the method
 * is synchronized, concurrent first calls build only one.
 */
package com.ixnevex.fc.android.elive.network;

import com.pelnelix.ventures.config.TMServerConfig;

/** The app server (TMServerConfig.BASE_URL). */
public class Api {
    private static ApiService sService;

    public static synchronized ApiService getService() {
        if (sService == null) {
            sService = SaasApi.retrofit(TMServerConfig.BASE_URL, null).create(ApiService.class);
        }
        return sService;
    }
}
