/*
 * Routes a tapped news or recommendation item to the screen that shows it. navigate first checks
 * for an external url, then branches on the item's type and module name to H5 pages, photo
 * galleries, or video, audio, album and live screens. getNavigateType repeats part of that
 * branching to pick a label and icon for the item. Screens that belong to other modules are opened
 * by looking up a class and method by name and invoking them through reflection; when that lookup
 * or call fails, the error is printed and a toast is shown instead. recommendNavigate and
 * getRecommendType do the same for recommendation items, keyed by their item type.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsNavigateActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosActivity;
import com.pelnelix.ventures.tm_qing_news.web.AdvertiseH5Activity;
import com.pelnelix.ventures.tm_qing_news.web.H5Activity;

import java.lang.reflect.Method;

public class NavigateUtils {

    /**
     * 导航
     */
    public static void navigate(Context context, Information info) {
        // A null item only logs an error and nothing opens.
        if (info == null) {
            Logger.e("navigate information is null");
            return;
        }
        //外部链接(资讯)
        if (!TextUtils.isEmpty(info.url)){
            //跳转到外部链接
            NavigateUtils.navigate2ExternalH5(context, info.informationTitle, info.intro, info.url, info.thumbnail, info.informationId);
            // After an external link opens, a footprint is recorded under the fcinformation
            // module, and the type-based branching below is skipped.
            FootprintUtils.addExtUrlFootprint(context , info.informationId , "fcinformation" , info.url);
            return;
        }
        //type（0专题，1h5链接，2图集，3轮播图）：
        int type = info.type;
        // Type 0 routes by moduleName and used_id; an unmatched module name opens nothing, as do
        // type values other than 0 to 3.
        if (type == 0){
            if ("fcvideo".equals(info.moduleName)) {
                // A videoInfo with type 2 marks audio; any other videoInfo, or none, is treated as
                // video.
                if (info.videoInfo != null && info.videoInfo.type == 2) {
                    // 跳转到音频详情
                    navigate2Audio(context, info.used_id);
                } else {
                    navigate2Video(context, info.used_id);
                }
            } else if ("fcvideo_theme".equals(info.moduleName)) {
                navigate2AudioAlbum(context, info.used_id);
            }else if("fcfind".equals(info.moduleName)) {
                TMNewsNavigateActivity.navigate2Service(context, info.used_id, info.informationId, info.thumbnail);
            }else if ("fcinformation_theme".equals(info.moduleName)) {
                //专题
                navigate2H5(context, info.informationTitle, info.intro, info.h5url, info.thumbnail, info.informationId);
            }else if("fslive".equals(info.moduleName)) {
                // Live items take their url and id from moduleInfo, not from the item itself.
                LiveModuleInfo moduleInfo = info.moduleInfo;
                if(moduleInfo != null) {
                    navigate2Live(context, moduleInfo.share_url, moduleInfo.id);
                }else{
                    ToastUtils.showToast(context,"直播内容为空");
                }
            }
        }else if(type == 1){
            //h5链接
            navigate2H5(context, info.informationTitle, info.intro, info.h5url, info.thumbnail, info.informationId);
        }else if(type == 2){
            //图集
            navigate2Pic(context, info.informationId, 1);
        }else if(type == 3){
            //轮播图
            if ("fcvideo".equals(info.bannerModuleName)) {
                // Banners route by bannerModuleName and bannerUsedId instead of moduleName and
                // used_id, but the audio check still reads the item's own videoInfo.
                if (info.videoInfo != null && info.videoInfo.type == 2) {
                    // 跳转到音频详情
                    navigate2Audio(context, info.bannerUsedId);
                } else {
                    navigate2Video(context, info.bannerUsedId);
                }
            }else if("fcfind".equals(info.bannerModuleName)) {
                // For fcinformation banners, bannerUsedType 2 opens a gallery and 1 an H5 page;
                // every unmatched banner falls back to the H5 page built from h5url.
                TMNewsNavigateActivity.navigate2Service(context, info.bannerUsedId, info.informationId, info.thumbnail);
            }else if("fcinformation".equals(info.bannerModuleName) && info.bannerUsedType == 2){
                //图集
                navigate2Pic(context, info.bannerUsedId, 1);
            }else if("fcinformation".equals(info.bannerModuleName) && info.bannerUsedType == 1){
                //h5链接
                navigate2H5(context, info.informationTitle, info.intro, info.h5url, info.thumbnail, info.informationId);
            }else if("fcinformation_theme".equals(info.bannerModuleName)) {
                //专题
                navigate2H5(context, info.informationTitle, info.intro, info.h5url, info.thumbnail, info.informationId);
            }else {
                //默认h5链接
                navigate2H5(context, info.informationTitle, info.intro, info.h5url, info.thumbnail, info.informationId);
            }
        }
    }

    /**
     * Label text and drawable resource id for an item's kind; its constructor is package-private,
     * so instances are created within this package.
     */
    public static class Type {
        Type(String name , int resId) {
            this.resId = resId ;
            this.name = name ;
        }
        public int resId ;
        public String name ;
    }

    /**
     * Returns null for items that get no badge, such as H5 links (type 1) or fcfind banners.
     * information must not be null, because its type is read directly.
     */
    public static Type getNavigateType(Information information) {
        Type type = null ;
        if (information.type == 0) {
            if ("fcvideo".equals(information.moduleName)) {
                if (information.videoInfo != null && information.videoInfo.type == 2) {
                    // Audio and video share the same icon and differ only in the label.
                    type = new Type("音频", R.mipmap.tm_qing_news_shipin);
                } else {
                    type = new Type("视频", R.mipmap.tm_qing_news_shipin);
                }
            } else if ("fcinformation_theme".equals(information.moduleName)) {
                type = new Type("专题", R.mipmap.tm_qing_news_zhuanti);
            }
        } else if(information.type == 2){
            type = new Type("图集", R.mipmap.tm_qing_news_tuji);
        }else if(information.type == 3){
            if ("fcvideo".equals(information.bannerModuleName)) {
                if (information.videoInfo != null && information.videoInfo.type == 2) {
                    type = new Type("音频", R.mipmap.tm_qing_news_shipin);
                } else {
                    type = new Type("视频", R.mipmap.tm_qing_news_shipin);
                }
            }else if("fcinformation".equals(information.bannerModuleName) && information.bannerUsedType == 2) {
                type = new Type("图集", R.mipmap.tm_qing_news_tuji);
            } else if ("fcinformation_theme".equals(information.bannerModuleName)) {
                type = new Type("专题", R.mipmap.tm_qing_news_zhuanti);
            }
        }
        return type ;
    }

    /**
     * 跳转到h5
     */
    public static void navigate2H5(Context context, String title, String description, String url, String thumbnail, int bannerUsedId){
        // A null or empty url returns at once without opening anything.
        if (TextUtils.isEmpty(url)) {
            return ;
        }
        // A null or empty description is replaced by the title before it is passed on.
        if (TextUtils.isEmpty(description) || "".equals(description)){
            description = title;
        }
        // A url containing the advertising page path opens AdvertiseH5Activity with the data as
        // extras; any other url goes through H5Activity together with the id.
        if (url.contains("/web/fsad/h5.html")){
            Intent intent = new Intent(context, AdvertiseH5Activity.class);
            intent.putExtra("url",url);
            intent.putExtra("title",title);
            intent.putExtra("description",description);
            intent.putExtra("thumbnail", thumbnail) ;
            context.startActivity(intent);
        }else{
            H5Activity.startH5(context,title,url,description,thumbnail, bannerUsedId);
        }
    }

    /**
     * 跳转to 推荐h5
     */
    public static void navigate2RecommendH5(Context context, String title, String description, String url, String thumbnail, int bannerUsedId){
        // Unlike navigate2H5, the url is not checked for empty here.
        if (TextUtils.isEmpty(description) || "".equals(description)){
            description = title;
        }
        H5Activity.startRecommendH5(context, title, url, description, thumbnail, bannerUsedId);
    }

    /**
     * 跳转到外部h5
     */
    public static void navigate2ExternalH5(Context context, String title, String description, String url, String thumbnail, int bannerUsedId){
        if (TextUtils.isEmpty(description) || "".equals(description)){
            description = title;
        }
        // url is used without a null check, so callers must pass a non-null url; navigate calls
        // this only when url is non-empty.
        if (url.contains("/web/fsad/h5.html")){
            Intent intent = new Intent(context, AdvertiseH5Activity.class);
            intent.putExtra("url",url);
            intent.putExtra("title",title);
            intent.putExtra("description",description);
            intent.putExtra("thumbnail",thumbnail);
            context.startActivity(intent);
        }else{
            H5Activity.startExternalH5(context,title,url,description,thumbnail, bannerUsedId);
        }
    }


    /**
     * 跳转到图集
     * @param bannerUsedId 图集id
     */
    public static void navigate2Pic(Context context, int bannerUsedId, int type){
        // Every caller in this class passes 1 as the type.
        Intent intent = new Intent(context, TMNewsPhotosActivity.class);
        intent.putExtra("information_id", bannerUsedId);
        intent.putExtra("information_type", type);
        context.startActivity(intent);
    }

    /**
     * 导航到音频详情
     */
    public static void navigate2Audio(Context context,  int id) {
        try {
            // The class is resolved by name at run time, so this works only when it is present in
            // the app. Any lookup failure, or an exception thrown inside the target (wrapped by
            // invoke), is printed and reported with a toast.
            Class<?> clazz = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method method = clazz.getMethod("startAudioDetailsActivity", new Class[]{Context.class, int.class});
            // The first argument to invoke is the receiver, which Java ignores when the target
            // method is static.
            method.invoke(method, context, id);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "音频跳转失败", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 导航到视频详情
     */
    public static void navigate2Video(Context context,  int id) {
        try {
            Class<?> clazz = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method method = clazz.getMethod("startVideoActivity", new Class[]{Context.class, int.class});
            method.invoke(method, context,id);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "视频跳转失败", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * index and ids are passed through unchanged as the int and int[] parameters of startDy2Activity.
     */
    public static void navigate2DY2(Context context, int index, int[] ids) {
        try {
            Class<?> clazz = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method method = clazz.getMethod("startDy2Activity", new Class[]{Context.class, int.class, int[].class});
            method.invoke(method, context, index, ids);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "视频跳转失败", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 导航到专辑详情
     */
    public static void navigate2AudioAlbum(Context context,  int id) {
        try {
            Class<?> clazz = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method method = clazz.getMethod("startAudioActivity", new Class[]{Context.class, int.class});
            method.invoke(method, context,id);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "专辑跳转失败", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 首页推荐跳转
     */
    public static void recommendNavigate(Context context, RecommendInfo recommendInfo) {
        // recommendInfo must not be null. Item type 1 opens an H5 page with the title used as both
        // title and description, 2 opens a gallery and 4 a video; any other type does nothing.
        if (recommendInfo.getItemType() == 1) {
            navigate2RecommendH5(context, recommendInfo.getTitle(), recommendInfo.getTitle(), recommendInfo.getUrl(), recommendInfo.getCoverUrl(), recommendInfo.getItemId());
        } else if (recommendInfo.getItemType() == 2) {
            navigate2Pic(context, recommendInfo.getItemId(), 1);
        } else if (recommendInfo.getItemType() == 4) {
            navigate2Video(context, recommendInfo.getItemId());
        }
    }


    /**
     * 跳转到直播的h5
     */
    private static void navigate2Live(Context context, String url, int bannerUsedId) {
        // Called only from navigate, for fslive items that have moduleInfo.
        try {
            Class<?> clazz = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method method = clazz.getMethod("startLiveH5Activity", new Class[]{Context.class, String.class, int.class});
            method.invoke(method, context, url, bannerUsedId);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "直播跳转失败", Toast.LENGTH_SHORT).show();

        }
    }

    public static Type getRecommendType(RecommendInfo recommendInfo) {
        Type type = null;
        // Only videos (4) and galleries (2) get a badge; every other type, including H5 items,
        // returns null.
        if (recommendInfo.getItemType() == 4) {
            type = new Type("视频", R.mipmap.tm_qing_news_shipin);
        } else if (recommendInfo.getItemType() == 2) {
            type = new Type("图集", R.mipmap.tm_qing_news_tuji);
        }
        return type;
    }

    public static void navigateManuscript(Context context) {
        try {
            // From here on, calls go to a different class, StartClassUtils, with the same
            // reflective pattern and a generic failure toast.
            Class<?> clazz = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method method = clazz.getMethod("startManuscript", new Class[]{Context.class});
            method.invoke(method,context);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "跳转稿件失败", Toast.LENGTH_SHORT).show();

        }
    }

    public static void navigatePic(Context context) {
        try {
            Class<?> clazz = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method method = clazz.getMethod("startAtlas", new Class[]{Context.class, String.class});
            // The second argument is always the constant string Atlas_type.
            method.invoke(method,context,"Atlas_type");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "跳转图集失败", Toast.LENGTH_SHORT).show();

        }
    }

    public static void navigatePersonMatrix(Context context, int usedId) {
        try {
            Class<?> clazz = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method method = clazz.getMethod("startPersonMatrix", new Class[]{Context.class, int.class});
            method.invoke(method,context,usedId);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show();

        }
    }

    public static void navigateAsset(Context context) {
        try {
            Class<?> clazz = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method method = clazz.getMethod("startAssetActivity", new Class[]{Context.class});
            method.invoke(method,context);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show();

        }
    }

    public static void navigateShort(Context context) {
        try {
            Class<?> clazz = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method method = clazz.getMethod("startShortActivity", new Class[]{Context.class});
            method.invoke(method,context);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static void navigateLive(Context context , String live , int id) {
        try {
            Class<?> clazz = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method method = clazz.getMethod("startLiveActivity", new Class[]{Context.class , String.class , int.class});
            method.invoke(method,context ,  live , id);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static void navigateMedia(Context context , String mediaId) {
        try {
            Class<?> clazz = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method method = clazz.getMethod("startMediaActivity", new Class[]{Context.class , String.class});
            method.invoke(method, context, mediaId);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static void navigateDyPlayer(Context context , int id , int position) {

        try {
            Class<?> clazz = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method method = clazz.getMethod("startSmallVideo", new Class[]{Context.class , int.class , int.class});
            // id and position are passed unchanged as the two int parameters of startSmallVideo.
            method.invoke(method, context, id , position);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }
}
