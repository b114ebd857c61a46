package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;

/**
 * Each options field is built on its first use and then reused by every later call of the method
 * that reads it.
 */
public class GlideUtils {
    private static RequestOptions circleOptions;
    private static RequestOptions headOptions;
    private static RequestOptions conrnerOptions;
    private static RequestOptions nornalOptions;
    private static RequestOptions circleCenCrop;
    private static RequestOptions circleCenCropTop;


    public static void loadCircleImage(Context context,String url, ImageView imageView){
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
        if (conrnerOptions==null){
            conrnerOptions = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default)
                    .transform(new RoundedCorners(20));
        }
        Glide.with(context).load(url).apply(conrnerOptions).into(imageView);
    }

    public static void nornalImage(Context context,String url,ImageView imageView){
        if (nornalOptions==null){
            nornalOptions = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default);
        }
        Glide.with(context).load(url).apply(nornalOptions).into(imageView);
    }

    public static void loadCenCrop(Context context,String url,ImageView imageView){
        if (circleCenCrop==null){
            // The transform is built with the Context of the first call and kept for all later
            // calls.
            circleCenCrop = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default)
                    .transform(new GlideRoundTransform(context, 10));
        }
        Glide.with(context).load(url).apply(circleCenCrop).into(imageView);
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
            if (circleCenCropTop==null){
                // CenterCrop runs before the corner transform, so only the top corners of the
                // cropped image are rounded.
                circleCenCropTop = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(),new RoundedCornersTransform(context,UITools.dip2px(context,8), RoundedCornersTransform.CornerType.TOP)));
            }
            Glide.with(context).load(url).apply(circleCenCropTop).into(view);
        }catch (Exception e){
            e.printStackTrace();
            Glide.with(context).load(url).into(view);
        }
    }

}
