/*
 * Builds one Retrofit client for the server address in TMServerConfig.BASE_URL and exposes the
 * endpoint interface Service through the public service field. Callers take getInstance().service,
 * call an endpoint and subscribe; Gson turns each JSON reply into the bean named in the
 * Observable's type. getInstance rebuilds the client whenever BASE_URL no longer matches the
 * address it was built with, so a changed server takes effect on the next call.
 */
package com.ixnevex.matrixnum.network;

import com.ixnevex.matrixnum.bean.AppConfig;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.bean.AreaMatrix;
import com.ixnevex.matrixnum.bean.ColumnResp;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.ManusVideoInfo;
import com.ixnevex.matrixnum.bean.ManuscriptQaInfo;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.MatrixIdResp;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.PersonalResp;
import com.ixnevex.matrixnum.bean.QuestionResp.QuestionData;
import com.ixnevex.matrixnum.bean.RegisterMicResp;
import com.ixnevex.matrixnum.bean.TResult;
import com.pelnelix.ventures.config.TMServerConfig;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The matrix module's calls to the server (TMServerConfig.BASE_URL), as RxJava observables.
 */
public class Api {
    /**
     * The shared instance. It is replaced, not mutated, when the server address changes, so an
     * older reference keeps talking to the old address.
     */
    private static Api sInstance;
    public final Service service;
    /**
     * The address this instance was built for, kept only so getInstance can compare it with the
     * current one.
     */
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        // Each instance gets its own OkHttpClient, so a rebuild also starts with a fresh
        // connection pool. RxJava2CallAdapterFactory.create() makes calls run on the thread that
        // subscribes, which is why every caller here adds subscribeOn(Schedulers.io()).
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    /** One instance per server address. */
    public static synchronized Api getInstance() {
        // Synchronized so two threads cannot both find a stale instance and each build a client.
        // Example: built for address A, with BASE_URL then switched to B, equals fails and a new
        // Api for B replaces sInstance.
        if (sInstance == null || !sInstance.baseUrl.equals(TMServerConfig.BASE_URL)) {
            sInstance = new Api(TMServerConfig.BASE_URL);
        }
        return sInstance;
    }

    public interface Service {
        @GET("api/app/getAppConfig")
        Observable<TResult<AppConfig>> getAppConfig(@Query("type") int type);

        @GET("api/matrix/community/columns")
        Observable<ColumnResp> getColumnPage(@Query("user_id") int userId);

        /**
         * Unlike most endpoints here, this one and getMicroInfo take the id as a long.
         */
        @GET("api/matrix/community/status")
        Observable<TResult<Object>> getMatrixStates(@Query("matrix_id") long matrixId);

        @FormUrlEncoded
        @POST("api/matrix/community/register")
        Observable<RegisterMicResp> regCommunity(@Field("user_id") int userId);

        @GET("api/matrix/id")
        Observable<TResult<MatrixIdResp>> getMatrixId(@Query("user_id") int userId);

        @GET("api/matrix/tags")
        Observable<TResult<List<GroupResp>>> getTagResp(@Query("matrix_id") int matrixId, @Query("type") int type);

        @GET("api/matrix/manus/video")
        Observable<ManusVideoInfo> getManusVideo(@Query("content_id") int contentId);

        /**
         * The int flags go out as decimal text; for example, isComment 1 becomes is_comment=1.
         */
        @FormUrlEncoded
        @POST("api/matrix/video/add")
        Observable<TResult<Object>> addVideo(@Field("user_id") int userId, @Field("video_title") String title,
                                             @Field("img") String img, @Field("video_src") String video,
                                             @Field("video_intro") String synopsis, @Field("is_comment") int isComment,
                                             @Field("is_check_comment") int isCheckComment, @Field("is_original") int isOriginal,
                                             @Field("tags") String tags);

        /**
         * The two updateManusVideo overloads hit the same path with different fields: this one
         * sends the comment and original flags, and the next sends position, gid and tid. Both
         * take eleven arguments and first differ in the eighth, which is int here and String
         * there, so the Java type of that argument picks the overload.
         */
        @FormUrlEncoded
        @POST("api/matrix/manus/video/update")
        Observable<TResult<Object>> updateManusVideo(@Field("video_id") int videoId, @Field("video_title") String title,
                                                     @Field("video_src") String video, @Field("img") String img,
                                                     @Field("video_intro") String intro, @Field("video_width") String width,
                                                     @Field("video_height") String height, @Field("is_comment") int isComment,
                                                     @Field("is_check_comment") int isCheckComment, @Field("is_original") int isOriginal,
                                                     @Field("tags") String tags);

        @FormUrlEncoded
        @POST("api/matrix/manus/video/update")
        Observable<TResult<Object>> updateManusVideo(@Field("video_id") int videoId, @Field("video_title") String title,
                                                     @Field("video_src") String video, @Field("img") String img,
                                                     @Field("video_intro") String intro, @Field("video_width") String width,
                                                     @Field("video_height") String height, @Field("position") String address,
                                                     @Field("gid") int groupId, @Field("tid") int topicId,
                                                     @Field("tags") String tags);

        /**
         * lng and lat are sent as Double.toString text, so 116.4 goes out as lng=116.4.
         */
        @FormUrlEncoded
        @POST("api/matrix/short/add")
        Observable<TResult<Object>> addShortVideo(@Field("user_id") int memberId, @Field("video_title") String title,
                                                  @Field("img") String img, @Field("video_src") String video,
                                                  @Field("video_intro") String intro, @Field("gid") int groupId,
                                                  @Field("tid") int topicId, @Field("position") String address,
                                                  @Field("video_width") String width, @Field("video_height") String height,
                                                  @Field("lng") double lng, @Field("lat") double lat,
                                                  @Field("tags") String tags);

        @GET("api/matrix/qa/info")
        Observable<ManuscriptQaInfo> getQaInfo(@Query("qa_id") int qaId);

        @FormUrlEncoded
        @POST("api/matrix/qa/reply")
        Observable<TResult<Object>> replyAnswer(@Field("qa_id") int qaId, @Field("answer") String answer,
                                                @Field("tags") String tags);

        @GET("api/matrix/qa/list")
        Observable<TResult<List<QuestionData>>> getQaList(@Query("matrix_id") int matrixId, @Query("user_id") int userId);

        /** isLike is the question's current state: 1 takes the like back. */
        @FormUrlEncoded
        @POST("api/matrix/qa/like")
        Observable<TResult<QuestionData>> likeQa(@Field("qa_id") int qaId, @Field("user_id") int userId,
                                                 @Field("is_like") int isLike);

        @FormUrlEncoded
        @POST("api/matrix/follow")
        Observable<TResult<Matrixlist>> follow(@Field("matrix_id") int matrixId, @Field("user_id") int userId,
                                               @Field("is_follow") int isFollow);

        @FormUrlEncoded
        @POST("api/matrix/content/delete")
        Observable<TResult<Object>> deleteContent(@Field("user_id") int userId, @Field("content_id") int contentId,
                                                  @Field("type") int type);

        /**
         * Feeds MatrixFragment, where each MatixDataBean is one section of the page.
         */
        @GET("api/matrix/recommend")
        Observable<TResult<List<MatixDataBean>>> getRecommend(@Query("user_id") int userId);

        @GET("api/matrix/personal")
        Observable<TResult<PersonalResp>> getPersonal(@Query("matrix_id") int matrixId, @Query("user_id") int userId);

        @GET("api/matrix/list")
        Observable<TResult<List<MatrixInfo>>> getMatrixList(@Query("user_id") int userId);

        @GET("api/matrix/areas")
        Observable<TResult<List<AreaList>>> getAreas();

        @GET("api/matrix/area/matrices")
        Observable<TResult<List<AreaMatrix>>> getAreaMatrices(@Query("area_id") int areaId, @Query("user_id") int userId);

        @GET("api/matrix/micro/info")
        Observable<TResult<Matrixlist>> getMicroInfo(@Query("mic_id") long micId);

        /**
         * The Java names differ from the wire names: content is sent as title and images as
         * thumbnail.
         */
        @FormUrlEncoded
        @POST("api/matrix/micro/add")
        Observable<TResult<Object>> addMicro(@Field("user_id") int userId, @Field("content_id") int contentId,
                                             @Field("title") String content, @Field("thumbnail") String images);

        /**
         * type selects the column: CommunityFragment asks for 12 and ShortWaterPullFragment for
         * 10.
         */
        @GET("api/matrix/community/list")
        Observable<TResult<List<Matrixlist>>> getCommunityList(@Query("type") int type);

        @GET("api/matrix/manuscripts")
        Observable<TResult<List<ManusItems>>> getManuscripts(@Query("user_id") int userId);
    }
}
