/*
 * Retrofit calls of the live platform, with paths resolved against the host given to
 * SaasApi.initialize. Each call returns an Observable of a TResp, whose code, msg and data the
 * subscriber has to check. The token and accessKey headers are added by SaasApi's interceptor, not
 * here.
 */
package com.ixnevex.fc.android.elive.network;

import com.ixnevex.fc.android.elive.pojo.Comment;
import com.ixnevex.fc.android.elive.pojo.CommentRes;
import com.ixnevex.fc.android.elive.pojo.LineUserWrap;
import com.ixnevex.fc.android.elive.pojo.LiveConfig;
import com.ixnevex.fc.android.elive.pojo.LiveGoods;
import com.ixnevex.fc.android.elive.pojo.LiveRoom;
import com.ixnevex.fc.android.elive.pojo.LiveStatus;
import com.ixnevex.fc.android.elive.pojo.MyInfo;
import com.ixnevex.fc.android.elive.pojo.OnlineRequest;
import com.ixnevex.fc.android.elive.pojo.Page;
import com.ixnevex.fc.android.elive.pojo.RoomDetails;
import com.ixnevex.fc.android.elive.pojo.SimpleLiveRoom;
import com.ixnevex.fc.android.elive.pojo.TResp;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The live platform's calls. */
public interface SaasService {
    /**
     * Returns the room's title, status, matrixId, flags and nav list that the room screen is built
     * from.
     */
    @GET("live/room/details")
    Observable<TResp<RoomDetails>> getRoomDetails(@Query("roomId") long roomId);

    /**
     * Only the status number, for checking the room's state without fetching its full details.
     */
    @GET("live/room/status")
    Observable<TResp<LiveStatus>> getLiveStatus(@Query("roomId") long roomId);

    /** The swipe window of a plate's rooms, from the room plateLiveId on. */
    @GET("live/room/slide")
    Observable<TResp<Page<SimpleLiveRoom>>> querySlideList(@Query("plateId") Long plateId, @Query("plateLiveId") Long plateLiveId,
                                                           @Query("page") int page, @Query("size") int size);

    /** @param ids room ids, comma separated */
    @GET("live/room/recommend")
    Observable<TResp<Page<LiveRoom>>> queryRecommendList(@Query("ids") String ids, @Query("page") int page, @Query("size") int size);

    /** @param sort "up": oldest first */
    @GET("live/comment/list")
    Observable<TResp<Page<Comment>>> getComment(@Query("roomId") long roomId, @Query("sort") String sort,
                                                @Query("page") int page, @Query("size") int size);

    /**
     * Sent as a form body. The returned CommentRes carries the comment as the server stored it.
     */
    @FormUrlEncoded
    @POST("live/comment/add")
    Observable<TResp<CommentRes>> addComment(@Field("roomId") long roomId, @Field("content") String content);

    /**
     * Keyed by liveId, not roomId like the other room calls.
     */
    @GET("live/goods/list")
    Observable<TResp<Page<LiveGoods>>> getLiveGoods(@Query("liveId") long liveId, @Query("page") int page, @Query("size") int size);

    /**
     * Note the parameter order here: size comes before page, unlike the other paged calls.
     */
    @GET("live/online/users")
    Observable<TResp<LineUserWrap>> getLineUser(@Query("roomId") long roomId, @Query("size") int size, @Query("page") int page);

    /**
     * The returned requestId is the value the onlineHeart call sends back, along with the same
     * device and room.
     */
    @GET("live/online/requestId")
    Observable<TResp<OnlineRequest>> getRequestId(@Query("deviceId") String deviceId, @Query("roomId") long roomId);

    /**
     * Besides presence, this call reports sendGxd, a contribution count of the kind MyInfo holds.
     */
    @GET("live/online/heart")
    Observable<TResp<Object>> onlineHeart(@Query("roomId") long roomId, @Query("requestId") String requestId,
                                          @Query("deviceId") String deviceId, @Query("sendGxd") int sendGxd);

    /**
     * Takes no parameters; the user is known only from the token header.
     */
    @GET("live/user/myInfo")
    Observable<TResp<MyInfo>> getMyInfo();

    /** The co-host (RTC) room token, an opaque string. */
    @GET("live/rtc/token")
    Observable<TResp<String>> getQnRoomToken(@Query("roomId") long roomId);

    /**
     * Returns the live configuration, whose giftList holds the gifts that can be sent.
     */
    @GET("live/config")
    Observable<TResp<LiveConfig>> getLiveConfig();
}
