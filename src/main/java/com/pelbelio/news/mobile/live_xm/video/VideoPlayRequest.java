/*
 * Sends a like or unlike for one video, requiring login first. On success the server's count is
 * stored in the VideoItem and shown; a missing login or a failed request puts the checkbox back.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelnelix.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 视频点赞
 */
public class VideoPlayRequest {
    private final Context mContext;
    /**
     * The same object the pager holds, so the updated count and like state are seen on the next
     * bind.
     */
    private final VideoItem mVideoItem;

    public VideoPlayRequest(Context context, VideoItem videoItem) {
        mContext = context;
        mVideoItem = videoItem;
    }

    /**
     * 点赞 (isEnable) 或取消; 成功后视频与页面上的点赞数换成服务器的数, 失败或未登录时复原选中状态
     *
     * @param source 来源, 如 "短视频"
     */
    public void videoPraiseRequest(boolean isEnable, CheckBox zan, TextView thumbNum, String source) {
        TMUser user = CommonUtils.toLogin(mContext);
        if (user == null) {
            // The tap has already toggled the box, so setting !isEnable undoes it.
            zan.setChecked(!isEnable);
            return;
        }
        // The type field is 1 for like and 0 for unlike.
        Api.getInstance().service.videoPraise(mVideoItem.getVideo_id(), user.getMember_id(), isEnable ? 1 : 0, source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Takes the server's count instead of adding or subtracting one locally. If
                    // this parse throws, RxJava's lambda subscriber passes the error to the
                    // handler below, which resets the box.
                    int num = result.getAsJsonObject("data").get("thumbs_up_num").getAsInt();
                    mVideoItem.setThumbs_up_num(num);
                    // The like flag is stored only after the server accepts, so a failed request
                    // leaves the item as it was.
                    mVideoItem.setPraise(isEnable);
                    thumbNum.setText(String.valueOf(num));
                }, e -> {
                    e.printStackTrace();
                    zan.setChecked(!isEnable);
                    ToastUtil.showToast("操作失败");
                });
    }
}
