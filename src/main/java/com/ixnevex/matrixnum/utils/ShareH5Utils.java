/*
 * Shares a web page link through the share module by filling a TMLinkShare from the page data. A
 * missing description falls back to the title, and a missing thumbnail falls back to the app's
 * configured share logo. A completed share calls back into the fragment.
 */
package com.ixnevex.matrixnum.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixnevex.matrixnum.bean.AppConfig;
import com.ixnevex.matrixnum.ui.web.MatrixH5Fragment;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import java.util.HashMap;

public class ShareH5Utils {

    public static void share(MatrixH5Fragment h5Fragment, boolean fromOther,String title, String url, String thumbnail, String describe){
        // Only shares started from the page itself (fromOther false) are gated by the fragment's
        // reprint permission; fromOther skips that check.
        if(!fromOther){
            if (!h5Fragment.canReprint()) {
                UITools.toastShowLong(h5Fragment.getContext(), "不允许分享");
                return;
            }
        }
        String describeStr = TextUtils.isEmpty(describe) ? title : describe;//描述
        String thumbnailStr = null;
        TMLinkShare tmLinkShare = new TMLinkShare();
        tmLinkShare.setDescription(describeStr);
        tmLinkShare.setTitle(title);
        tmLinkShare.setUrl(url);
        //没有缩略图时使用分享appLogo
        if (TextUtils.isEmpty(thumbnail)) {
            AppConfig.Config config = AppConfiger.getInstance().getConfig(h5Fragment.getContext());
            if(config != null && !TextUtils.isEmpty(config.shareLogo)){
                thumbnailStr = config.shareLogo;
            }
        }else{
            // Only the first entry of a comma-separated list is used, so a.jpg,b.jpg gives a.jpg.
            // The length check covers input made only of commas, for which split returns an empty
            // array.
            String[] split = thumbnail.split(",");
            if (split.length >= 1) {
                thumbnailStr = split[0];
            }
        }
        tmLinkShare.setThumb(thumbnailStr);

        TMShareUtil.getInstance(h5Fragment.getContext()).shareLink(tmLinkShare, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("info","===分享成功==");
                h5Fragment.handleShareCallback();
            }

            // onError and onCancel are empty, so a failed or cancelled share gives no feedback and
            // the fragment callback does not run.
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

}
