/*
 * Declares the news module's Retrofit GET endpoints. Each returns an RxJava Observable that sends
 * its request only when subscribed. Paths are resolved against the base URL Api was built with,
 * except getWeather, which takes a full URL per call. Each annotated parameter becomes the query
 * key named in its annotation.
 */
package com.pelnelix.ventures.tm_qing_news.network;

import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.City;
import com.pelnelix.ventures.tm_qing_news.pojo.CityInformationRes;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationRes;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTag;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.pojo.Photos;
import com.pelnelix.ventures.tm_qing_news.pojo.ServiceInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.pojo.PublishMenuRes;
import com.pelnelix.ventures.tm_qing_news.pojo.TResult;
import com.pelnelix.ventures.tm_qing_news.pojo.WeatherRes;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 资讯模块调用的接口. 出错 (如需要授权码时的 500) 见 NetDataUtil
 */
public interface ApiService {

    /**
     * type chooses which app config is fetched; the payload comes wrapped in TResult.
     */
    @GET("api/app/getAppConfig")
    Observable<TResult<AppConfig>> getAppConfig(@Query("type") int type);

    @GET("api/news/getSetting")
    Observable<MatrixConfig> getSetting();

    /**
     * Boxed Integer parameters: passing null leaves that query key out of the request.
     */
    @GET("api/news/getCategory")
    Observable<PCategory> getCategory(@Query("user_id") Integer userId, @Query("build_type") Integer buildType);

    /**
     * Primitive ints here, so user_id and plate_id are always sent, with 0 when there is no real
     * value.
     */
    @GET("api/news/getCategoryByPlateId")
    Observable<PCategory> getCategoryByPlateId(@Query("user_id") int userId, @Query("plate_id") int plateId);

    /**
     * Index list for one plate. A null areaCode is left out of the query, while the int keys are
     * always present.
     */
    @GET("api/news/getIndexList")
    Observable<Plates> getIndexList(@Query("plate_id") int plateId, @Query("user_id") int userId,
                                    @Query("area_code") String areaCode, @Query("type") int type);

    /**
     * Checks a code entered for one plate; the reply has only the base result shape. A null code
     * is left out of the query.
     */
    @GET("api/news/checkAuthorizeCode")
    Observable<BaseResult> checkAuthorizeCode(@Query("plate_id") int plateId, @Query("code") String code);

    /**
     * Paged list for a plate: page and size pick the slice, while keyword and area_code narrow it.
     * Null strings are left out of the query.
     */
    @GET("api/news/getInformationList")
    Observable<InformationRes> getInformationList(@Query("plate_id") int plateId, @Query("page") int page,
                                                  @Query("user_id") int userId, @Query("size") int size,
                                                  @Query("type") int type, @Query("keyword") String keyword,
                                                  @Query("area_code") String areaCode);

    /**
     * Same shape as getInformationList, but keyed by class_id, which is a long.
     */
    @GET("api/news/getInformationListByClass")
    Observable<InformationRes> getInformationListByClass(@Query("class_id") long classId, @Query("page") int page,
                                                         @Query("user_id") int userId, @Query("size") int size,
                                                         @Query("type") int type, @Query("keyword") String keyword,
                                                         @Query("area_code") String areaCode);

    /**
     * Paged list for a city code; a null code leaves city_code out.
     */
    @GET("api/news/getInformations")
    Observable<CityInformationRes> getInformations(@Query("city_code") String cityCode, @Query("page") int page);

    /**
     * Tag list, returned as a TResult around a List.
     */
    @GET("api/news/getNewsTagList")
    Observable<TResult<List<NewsTag>>> getNewsTagList();

    /**
     * City list, returned as a TResult around a List.
     */
    @GET("api/news/getCityList")
    Observable<TResult<List<City>>> getCityList();

    /**
     * Keyword search, one page at a time.
     */
    @GET("api/news/searchInformation")
    Observable<InformationRes> searchInformation(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * Publish menu for a user; user_id is always sent.
     */
    @GET("api/news/getPublishMenu")
    Observable<PublishMenuRes> getPublishMenu(@Query("user_id") int userId);

    /**
     * @param url 天气服务的地址 (ServerConfig.WEATHER_URL)
     */
    @GET
    Observable<WeatherRes> getWeather(@Url String url, @Query("area") String area);

    /**
     * Photos for one information id, filtered by type and wrapped in TResult.
     */
    @GET("api/news/getPhotos")
    Observable<TResult<Photos>> getPhotos(@Query("information_id") int informationId, @Query("type") int type);

    /**
     * Details for one service id, wrapped in TResult.
     */
    @GET("api/news/getService")
    Observable<TResult<ServiceInfo>> getService(@Query("service_id") int serviceId);
}
