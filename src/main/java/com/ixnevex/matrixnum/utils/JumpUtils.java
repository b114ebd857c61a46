/*
 * Routes a tapped item to the screen that shows or edits it. The dispatchers for list rows,
 * manuscripts, banners and editing read a numeric type field and hand off to the launcher helpers.
 * Types they do not match go to the in-app web page through navigateH5, which prefers extUrl when
 * it is set. Screens in other modules are reached by class name via Class.forName or through
 * starter methods found by reflection, so a missing module ends in a logged error or a toast
 * rather than a crash. Several launchers add FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity, which Android needs to start an activity from such a context.
 */
package com.ixnevex.matrixnum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixnevex.matrixnum.bean.BannerResp;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.web.MatrixH5Activity;

import java.lang.reflect.Method;

public class JumpUtils {

    /**
     * Each known type returns right after its launcher, so only unmatched types reach the H5
     * branch at the end. Every exception, including a null data or a failed startActivity, is
     * caught and logged, so a row that cannot be routed does nothing visible.
     */
    public static void Jump2Details(Context context,Matrixlist data){
        try {
            if (data.type==4){
                //视频详情
                navigate2Video(context,data.plate_id);
                return;
            }
            if (data.type==6){
                //直播详情
                navigate2Live(context,data.url,data.plate_id);
                return;
            }
            if (data.type==2){
                //图集详情
                navigate2Pic(context,data.plate_id,1);
                return;
            }
            if (data.type==30){
                //个人中心
                navigateUserCenter(context,data.matrix_id);
                return;
            }
            if (data.type == 10){
                //短视频详情
                Jump2ShortList(context,data.plate_id,9,1,data.matrix_id,1);
                return;
            }
            /**12 微直播*/
            if (data.type==12){
                Intent intent = new Intent(context, MicroDetailsActivity.class);
                // Stored as a long extra, so it must be read back with getLongExtra, since an int
                // extra under the same key would not match.
                intent.putExtra("mic_id",(long)data.plate_id);
                context.startActivity(intent);
                return;
            }
            String url;
            boolean extFlag = false;
            // A non-empty extUrl marks an external link that is used as is and flagged, so
            // navigateH5 leaves it untouched while an internal url gets the user suffix.
            if(!TextUtils.isEmpty(data.extUrl)){
                extFlag = true;
                url = data.extUrl;
            }else {
                url = data.url;
            }
            navigateH5(context,data.title,url,data.thumbnail,data.plate_id,extFlag);
        }catch (Exception e){
            Log.i("info","==activity不存在==");
            e.printStackTrace();
        }

    }

    /**
     * Opens the live H5 screen of another module by class name, passing the URL as h5_url; if that
     * class is absent, only the stack trace is printed.
     */
    public static void Jump2Live(Context context,String url){
        Intent intent = new Intent();
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            Class<?> cls = Class.forName("com.pelbelio.news.mobile.live_xm.LiveH5Activity");
            intent.putExtra("h5_url",url);
            intent.setClass(context,cls);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null or empty URL. Passes the page data in a Bundle under the upper-case
     * keys TITLE, LOAD_URL, DESCRIPTION and THUMBNAIL, reusing the title as the description.
     */
    public static void Jump2QaH5(Context context,String title,String url,String thumbnail){
        if(TextUtils.isEmpty(url)) return;
        Intent intent = new Intent();
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            Class<?> cls = Class.forName("com.pelnelix.ventures.tm_qing_news.web.H5Activity");
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", title);
            bundle.putString("LOAD_URL", url);
            bundle.putString("DESCRIPTION", title);
            bundle.putString("THUMBNAIL", thumbnail);
            intent.putExtras(bundle);
            intent.setClass(context,cls);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up startDyActivity(Context, int, int, int, int, int) on the video module's starter
     * class and invokes it with the arguments in that order. A missing class or method, or an
     * exception thrown inside the call, ends in a short failure toast.
     */
    public static void Jump2ShortList(Context context,int indexId,int cls,int type,int matrix_id,int page){
        try {
           Class<?> aClass = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
           Method method = aClass.getMethod("startDyActivity", Context.class, int.class, int.class, int.class, int.class, int.class);
           method.invoke(method, context, indexId, cls, type, matrix_id, page);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context,"视频跳转失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * information_type is passed through as given, and every caller in this class passes 1. Unlike
     * the helpers that catch only ClassNotFoundException, any failure here, including one from
     * startActivity, shows a toast.
     */
    public static void navigate2Pic(Context context, int informationId, int informationType) {
        try {
            Intent intent  = new Intent();
            if (!(context instanceof Activity)){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Class<?> cls = Class.forName("com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosActivity");
            intent.putExtra("information_id", informationId);
            intent.putExtra("information_type", informationType);
            intent.setClass(context, cls);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "图集跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** The live room of the row's id (plate_id), as the video module's live route opens it. */
    public static void navigate2Live(Context context,String url,int id){
        try {
            Class<?> aClass = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
            // Reflectively calls startLiveH5Activity(Context, String, int); failures print a stack
            // trace but show no toast, unlike navigate2Video.
            Method method = aClass.getMethod("startLiveH5Activity", Context.class, String.class, int.class);
            method.invoke(method, context, url, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the short-video item screen directly by class name, fixing cls 9, type 1 and page 1,
     * the same values the dispatchers give Jump2ShortList.
     */
    public static void navigate2ShortDetails(Context context,int indexId,int matrix_id){
        Intent intent  = new Intent();
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            Class<?> cls = Class.forName("com.pelbelio.news.mobile.live_xm.video.VideoDyItemActivity");
            intent.putExtra("indexId",indexId);
            intent.putExtra("cls",9);
            intent.putExtra("type",1);
            intent.putExtra("matrix_id",matrix_id);
            intent.putExtra("page",1);
            intent.setClass(context,cls);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflectively calls startVideoActivity(Context, int) with the content id; any failure shows a
     * short toast.
     */
    public static void navigate2Video(Context context,int id) {
        try{
            Class<?> aClass = Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil");
            Method method = aClass.getMethod("startVideoActivity", Context.class, int.class);
            method.invoke(method, context, id);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context,"视频跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same routing scheme as Jump2Details but keys on content_id, adds type 11 for
     * question-and-answer pages and has no live or personal-page branch. Failures show a long
     * toast instead of only being logged.
     */
    public static void navigate2Details(Context context, ManusItems data){
        try {
            if (data.type==4){
                //视频稿件
                navigate2Video(context,data.content_id);
                return;
            }
            if (data.type==2){
                //图集稿件
                navigate2Pic(context,data.content_id,1);
                return;
            }
            if (data.type==10){
                //短视频详情
                Jump2ShortList(context,data.content_id,9,1,data.content_id,1);
                return;
            }
            //微直播
            if (data.type==12){
                Intent intent = new Intent(context, MicroDetailsActivity.class);
                intent.putExtra("mic_id",(long)data.content_id);
                context.startActivity(intent);
                return;
            }
            /**
             * 问答
             */
            if (data.type == 11){
                // Q&A items go to the other module's H5 screen with the item's image as the
                // thumbnail; an empty url makes Jump2QaH5 return without opening anything.
                Jump2QaH5(context,data.title,data.url,data.img);
                return;
            }
            String url;
            boolean extFlag = false;
            if(!TextUtils.isEmpty(data.extUrl)){
                extFlag = true;
                url = data.extUrl;
            }else {
                url = data.url;
            }
            //跳转外链/H5
            navigateH5(context,data.title,url,data.img,data.content_id,extFlag);
        }catch (Exception e){
            e.printStackTrace();
            UITools.toastShowLong(context,"跳转失败");
        }
    }

    /**
     * content_id goes into every intent. Types 1, 2 and 4 share EditMediaActivity and differ only
     * in the class_type tag, 10 and 11 have their own screens, and every other type opens
     * MicrographicsActivity.
     */
    public static void navigateEdit(Context context,ManusItems data){
        try {
            Intent intent = new Intent();
            intent.putExtra("content_id",data.content_id);
            if (data.type==1){
                intent.putExtra("class_type","manus_article_type");
                intent.setClass(context, EditMediaActivity.class);
            }else if (data.type==2){
                intent.putExtra("class_type","manus_Atlas_type");
                intent.setClass(context, EditMediaActivity.class);
            }else if (data.type==4){
                intent.putExtra("class_type","manus_video_type");
                intent.setClass(context, EditMediaActivity.class);
            }else if (data.type == 10){
                //短视频
                intent.setClass(context, PushShortActivity.class);
            } else if(data.type == 11){
                //问答
                intent.setClass(context, ReplyQuestionActivity.class);
                // The question screen receives the id a second time as qa_id, besides content_id.
                intent.putExtra("qa_id",data.content_id);
            }else{
                intent.setClass(context, MicrographicsActivity.class);
            }
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            UITools.toastShowLong(context,"跳转失败");
        }
    }


    /**
     * Works like Jump2QaH5 but opens the ad page, and it puts lower-case extra keys directly on
     * the intent rather than in a Bundle.
     */
    public static void Jump2TMNewsAdH5(Context context,String title,String url,String thumbnail){
        if(TextUtils.isEmpty(url)) return;
        Intent intent = new Intent();
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            Class<?> cls = Class.forName("com.pelnelix.ventures.tm_qing_news.web.AdvertiseH5Activity");
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("description",title);
            intent.putExtra("thumbnail", thumbnail);
            intent.setClass(context,cls);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * For internal links (extFlag false), appends the user id when ServerConfig reports a positive
     * one, otherwise /undefined. External links pass through unchanged. INFO_ID carries the
     * content id alongside the same key set Jump2QaH5 sends.
     */
    public static void navigateH5(Context context,String title,String url,String thumb,int informationId,boolean extFlag){
        Intent intent = new Intent(context, MatrixH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE",title);
        //内链追加用户id，未登录时追加/undefined
        if(!extFlag){
            // Example: an internal url of page with user 42 becomes page/42. With no user it
            // becomes page/undefined, and a url that already contains /undefined is left as is.
            if(ServerConfig.getUserId(context)>0){
                url = url + "/" + ServerConfig.getUserId(context);
            }else if(!url.contains("/undefined")){
                url = url + "/undefined";
            }
        }
        bundle.putString("LOAD_URL",url);
        bundle.putString("DESCRIPTION", title);
        bundle.putString("THUMBNAIL", thumb);
        bundle.putInt("INFO_ID", informationId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }




    /**
     * Opens the personal page for the given matrix id; bannerJump builds the same intent inline
     * for relationType 1.
     */
    public static void navigateUserCenter(Context context,int matrix_id){
        Intent intent = new Intent(context, PersonalMatrixActivity.class);
        intent.putExtra("matrix_id",matrix_id);
        context.startActivity(intent);
    }

    /**
     * relationType 1 opens a personal page with relationId as the matrix id, and 2 checks
     * contentType for video (4) or photo set (2). Every other case, including relationType 2 with
     * another contentType, ends in navigateH5 with the same extUrl-over-url choice. Any exception
     * shows a long failure toast.
     */
    public static void bannerJump(Context context, BannerResp mBanner){
        try {
            if (mBanner.relationType==1){
                Intent intent = new Intent(context, PersonalMatrixActivity.class);
                intent.putExtra("matrix_id",mBanner.relationId);
                context.startActivity(intent);
            }else if (mBanner.relationType==2){
                if (mBanner.contentType==4){
                    //视频稿件
                    navigate2Video(context,mBanner.relationId);
                    return;
                }
                if (mBanner.contentType==2){
                    //图集稿件
                    navigate2Pic(context,mBanner.relationId,1);
                    return;
                }
                //跳转外链/H5
                String url;
                boolean extFlag = false;
                if(!TextUtils.isEmpty(mBanner.extUrl)){
                    extFlag = true;
                    url = mBanner.extUrl;
                }else {
                    url = mBanner.url;
                }
                navigateH5(context,mBanner.title,url,mBanner.img,mBanner.relationId,extFlag);
            }else {
                // Takes the same H5 route as the relationType 2 fallback above.
                String url;
                boolean extFlag = false;
                if(!TextUtils.isEmpty(mBanner.extUrl)){
                    extFlag = true;
                    url = mBanner.extUrl;
                }else {
                    url = mBanner.url;
                }
                navigateH5(context,mBanner.title,url,mBanner.img,mBanner.relationId,extFlag);
            }
        }catch (Exception e){
            e.printStackTrace();
            UITools.toastShowLong(context,"跳转失败");
        }
    }

}
