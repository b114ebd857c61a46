package com.pelnelix.ventures.share.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pelnelix.ventures.share.bean.TMLinkShare;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for the share service (ShareSDK with QQ and WeChat, which can't be had here): a link goes out
 * through the system share sheet and the listener is told it completed; a WeChat mini program is
 * reported opened.
 */
public class TMShareUtil {
    private final Context mContext;

    private TMShareUtil(Context context) {
        mContext = context;
    }

    public static TMShareUtil getInstance(Context context) {
        return new TMShareUtil(context);
    }

    public void shareLink(TMLinkShare share, PlatformActionListener listener) {
        share(share, "All", listener);
    }

    public void shareQQOnlyLink(TMLinkShare share, PlatformActionListener listener) {
        share(share, "QQ", listener);
    }

    public void shareWechatOnlyLink(TMLinkShare share, Bitmap thumb, PlatformActionListener listener) {
        share(share, "Wechat", listener);
    }

    public void goWXApp(String userName, String path, int type, PlatformActionListener listener) {
        listener.onComplete(new Platform("WechatMiniProgram"), 0, new HashMap<>());
    }

    private void share(TMLinkShare share, String platform, PlatformActionListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, share.getDescription() + "\n" + share.getUrl());
        mContext.startActivity(Intent.createChooser(send, share.getTitle()));
        listener.onComplete(new Platform(platform), 0, new HashMap<>());
    }
}
