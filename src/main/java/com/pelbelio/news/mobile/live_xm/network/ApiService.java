/*
 * Retrofit declarations of the short-video server endpoints. Paths are relative to the base URL
 * set in Api, and each call returns an RxJava2 Observable that does nothing until subscribed.
 * Plain JsonObject replies are parsed by hand at the call site, while typed replies map onto
 * BaseResult, VideoDetailResult or VideoCommentResult.
 */
package com.pelbelio.news.mobile.live_xm.network;

import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.BaseResult;
import com.pelbelio.news.mobile.live_xm.pojo.VideoDetailResult;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /** data: {"config_id","config_json"} */
    @GET("api/app/getAppConfig?type=1")
    Observable<BaseResult<AppConfig>> getAppConfig();

    @GET("api/video/getVideoDetail")
    Observable<VideoDetailResult> getVideoDetail(@Query("id") int id, @Query("user_id") Integer userId,
                                                 @Query("is_share") String isShare, @Query("plate_id") int plateId);

    /** 专辑 (主题) 的视频与音频 */
    @GET("api/video/getThemeVideos")
    Observable<BaseResult<List<VideoItem>>> getThemeVideos(@Query("theme_id") int themeId);

    /** 社区栏目的内容, 与矩阵号的瀑布流同一请求 (type 10 拍客); data: [{"plate_id", ...}] */
    @GET("api/matrix/community/list")
    Observable<BaseResult<List<JsonObject>>> getCommunityList(@Query("type") int type);

    /** field: 计数字段, 如 scan_num */
    @FormUrlEncoded
    @POST("api/video/incVideo")
    Observable<JsonObject> incVideo(@Field("video_id") int videoId, @Field("field") String field);

    /** type 1 点赞, 0 取消; data: {"thumbs_up_num"} */
    @FormUrlEncoded
    @POST("api/video/praise")
    Observable<JsonObject> videoPraise(@Field("video_id") int videoId, @Field("member_id") int memberId,
                                       @Field("type") int type, @Field("source") String source);

    /** index, page_size, video_id, status, login_member_id */
    @GET("api/video/getFirstVideoComment")
    Observable<VideoCommentResult> getFirstVideoComment(@QueryMap HashMap<String, Object> map);

    /**
     * Replies to one comment, paged by index and page_size.
     */
    @GET("api/video/getSecondComment")
    Observable<VideoCommentResult> getSecondComment(@Query("comment_id") int commentId, @Query("index") int index,
                                                    @Query("page_size") int pageSize);

    /** pid 0 为一级评论, 否则为对该评论的回复 */
    @FormUrlEncoded
    @POST("api/video/addComment")
    Observable<JsonObject> addComment(@Field("video_id") int videoId, @Field("pid") int pid,
                                      @Field("member_id") int memberId, @Field("member_nickname") String nickname,
                                      @Field("comment_content") String content, @Field("plat_id") int platId);

    /**
     * Deletes by comment id alone; no member id is sent.
     */
    @FormUrlEncoded
    @POST("api/video/deleteComment")
    Observable<JsonObject> deleteComment(@Field("comment_id") int commentId);

    /**
     * Sends the reporter, the reported comment and its author, and the chosen reason as form
     * fields.
     */
    @FormUrlEncoded
    @POST("api/video/report")
    Observable<JsonObject> report(@Field("member_id") int memberId, @Field("member_name") String memberName,
                                  @Field("comment_id") int commentId, @Field("content") String content,
                                  @Field("comment_member_id") int commentMemberId, @Field("nickname") String nickname,
                                  @Field("source") String source, @Field("reason") String reason);
}
