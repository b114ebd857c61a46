package com.ixnevex.fc.android.elive.network;

import com.ixnevex.fc.android.elive.pojo.AppConfig;
import com.ixnevex.fc.android.elive.pojo.TResp;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The app server's calls that the live room makes. */
public interface ApiService {
    @GET("api/app/getAppConfig")
    Observable<TResp<AppConfig>> getAppConfig(@Query("config_id") int configId);
}
