/*
 * Loads a URL into an ImageView through Glide using one of six preset request styles: circular,
 * circular avatar, rounded corners, plain, a custom rounded transform, or center-crop with only
 * the top corners rounded. Each style keeps its RequestOptions in a static field. The field stays
 * null until that loader first runs, is built then, and is reused by every later call of the same
 * loader. All styles but the top-rounded one show a bundled image while loading, when the URL is
 * null and when loading fails.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;

public class GlideUtils {
    private static RequestOptions circleOptions;
    private static RequestOptions headOptions;
    private static RequestOptions cornerOptions;
    private static RequestOptions normalOptions;
    private static RequestOptions centerCropOptions;
    private static RequestOptions centerCropTopOptions;


    public static void loadCircleImage(Context context,String url, ImageView imageView){
        // circleCrop makes the result round, and one icon covers the placeholder, null-URL and
        // error cases.
        if (circleOptions==null){
            circleOptions = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_icon)
                    .fallback(R.mipmap.matrix_iv_icon)
                    .error(R.mipmap.matrix_iv_icon)
                    .circleCrop();
        }
        Glide.with(context).load(url).apply(circleOptions).into(imageView);
    }

    public static void loadCornerImage(Context context,String url,ImageView imageView){
        if (cornerOptions==null){
            // RoundedCorners(20) rounds all four corners of the decoded bitmap by 20 pixels.
            cornerOptions = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default)
                    .transform(new RoundedCorners(20));
        }
        Glide.with(context).load(url).apply(cornerOptions).into(imageView);
    }

    public static void loadNormalImage(Context context,String url,ImageView imageView){
        if (normalOptions==null){
            normalOptions = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default);
        }
        Glide.with(context).load(url).apply(normalOptions).into(imageView);
    }

    public static void loadCenCrop(Context context,String url,ImageView imageView){
        // The transform is built with the context of the first call only, and later calls reuse
        // the same instance whatever context they pass.
        if (centerCropOptions==null){
            centerCropOptions = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default)
                    .transform(new GlideRoundTransform(context, 10));
        }
        Glide.with(context).load(url).apply(centerCropOptions).into(imageView);
    }

    public static void loadHeadImage(Context context,String url, ImageView imageView){
        if (headOptions==null){
            headOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_matrix_circle_bg)
                    .fallback(R.drawable.ic_matrix_circle_bg)
                    .error(R.drawable.ic_matrix_circle_bg)
                    .circleCrop();
        }
        Glide.with(context).load(url).apply(headOptions).into(imageView);
    }

    public static void loadCenCropTop(Context context,String url,ImageView view){
        try {
            if (centerCropTopOptions==null){
                // MultiTransformation runs CenterCrop first and then rounds only the top corners
                // by 8 dp converted through UITools, so the rounding is applied to the cropped
                // frame.
                centerCropTopOptions = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(),new RoundedCornersTransform(context,UITools.dip2px(context,8), RoundedCornersTransform.CornerType.TOP)));
            }
            Glide.with(context).load(url).apply(centerCropTopOptions).into(view);
        }catch (Exception e){
            e.printStackTrace();
            // If building the options or the request throws, the field may still be null and the
            // next call tries again; this call falls back to a plain load with no crop or
            // rounding.
            Glide.with(context).load(url).into(view);
        }
    }

}
