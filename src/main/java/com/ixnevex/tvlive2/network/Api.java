/*
 * Provides a cached Retrofit client whose Service methods return RxJava2 Observables of
 * Gson-parsed responses. getInstance is synchronized. It rebuilds the client whenever
 * TMServerConfig.BASE_URL no longer equals the address the cached instance was built with, so a
 * changed server takes effect on the next call. Fragments subscribe to these Observables on the io
 * scheduler and observe them on the main thread.
 */
package com.ixnevex.tvlive2.network;

import com.ixnevex.tvlive2.data.AppConfig;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.ShowTitle;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 电视、电台接口, 地址为 TMServerConfig.BASE_URL, 经共用的 TmOkClient
 */
public class Api {
    private static Api sInstance;
    /**
     * This field is public and final, so callers reach endpoints as
     * Api.getInstance().service.method(...) and keep whatever base URL it was built with.
     */
    public final Service service;
    /**
     * This records the address the client was built with, so getInstance can detect a change.
     */
    private final String baseUrl;

    private Api() {
        baseUrl = TMServerConfig.BASE_URL;
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(TmOkClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public static synchronized Api getInstance() {
        // For example, if BASE_URL switches from address A to address B, the next call sees A not
        // equal to B and builds a new instance. Later calls reuse that instance for as long as
        // BASE_URL stays B.
        if (sInstance == null || !sInstance.baseUrl.equals(TMServerConfig.BASE_URL)) {
            sInstance = new Api();
        }
        return sInstance;
    }

    /** {"code","msg","data"} */
    public static class Resp<T> {
        /**
         * Only data is declared here, so Gson skips the code and msg keys, and callers of showList
         * and getAppConfig see only the payload.
         */
        public T data;
    }

    public interface Service {
        /**
         * page, keyword and source are sent as query parameters exactly as given.
         */
        @GET("api/tv/getTvList")
        Observable<TvShowData> getTvList(@Query("page") int page, @Query("keyword") String keyword, @Query("source") int source);

        @GET("api/radio/getRadioList")
        Observable<RadioTvData> radioList(@Query("page") int page, @Query("keyword") String keyword, @Query("source") int source);

        /** date 为 yyyy-MM-dd, 空为今天 */
        @GET("api/tv/getTvProgramList")
        Observable<TvProgramData> tvProgramList(@Query("page") int page, @Query("tv_id") int tvId, @Query("date") String date);

        /**
         * RadioProgramFragment calls this with page 1, 2, and so on, always with an empty date and
         * the station's radio_id.
         */
        @GET("api/radio/getRadioProgramList")
        Observable<RadioProgram> radioProgramList(@Query("page") int page, @Query("radio_id") int radioId, @Query("date") String date);

        /** 电视台(show_type "tv")或电台的专辑与节目 */
        @GET("api/tv/getShowList")
        Observable<Resp<List<ShowTitle>>> showList(@Query("show_id") int showId, @Query("show_type") String showType);

        /**
         * This endpoint takes no parameters and returns its payload wrapped in Resp.
         */
        @GET("api/app/getAppConfig")
        Observable<Resp<AppConfig>> getAppConfig();
    }
}
