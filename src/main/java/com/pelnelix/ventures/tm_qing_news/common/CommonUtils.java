/*
 * Static helpers for the news feed screens: they attach each item class to a set of row binders on
 * a MultiTypeAdapter and pick one binder per item from its style, thumbnails or type, and they
 * size and tint title bars and icons from stored settings. Each linker returns an index into the
 * binder list given to to(...), so the order of that list and the returned numbers must change
 * together. registerAll calls five of the register methods for the main feed, while the recommend,
 * personality and no-tag variants are called separately. The colour helpers catch colour parse
 * failures, leaving the view as it was.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration2;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AdvertisBigBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AdvertisFlipperBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AttentionGridBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Banner3Bi4ViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerAngleGradientBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerBorderViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerOutBigTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerOutTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerOutTitleLogoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsVideoItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsVideoItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverCenterTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverDefaultTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverLineBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverOneViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ExpressViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.FilletRectangleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.FilletSquareBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.FiveleftLogoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.HorizatalImgBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeaderBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeaderTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeftLogoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsDecoration2Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsDecorationBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsRectBannerBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.OneLineHoriBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityBigBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityImgTxtBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityRightBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityTxtBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityVideoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PlatformViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PlayerHorizontalBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Recommend0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Recommend1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Recommend3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RenShiBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RightNewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RightNewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RightNewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Round3ItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RoundBigItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RoundLeft1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RoundRight1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ServiceBannerBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.SlowLiveBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThirdItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThirdMoreHorinBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.TvRadioBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.TwoLineHoriBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.UpFlipperBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.UpFlipperServiceBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ZhengKuBinder;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Holds no fields, only static methods, so every call works purely from its arguments and the
 * settings it reads.
 */
public class CommonUtils {

    /**
     * Registers the main-feed item classes in one call; the listener is only passed on to the
     * BannerAngleGradientBinder built in registerPlates. Recommend and personality items are not
     * covered here and need their own register calls.
     */
    public static void registerAll(@NonNull MultiTypeAdapter mAdapter, BannerAngleGradientBinder.BannerSelectListener bannerSelectListener) {
        registerTitle(mAdapter);
        registerDecoration(mAdapter);
        registerInformation(mAdapter);
        registerPlates(mAdapter, bannerSelectListener);
        registerDiscoverTitle(mAdapter);
    }

    /**
     * Maps Information items to 29 binders. Indexes 0 to 11 form four families of three (plain
     * list, right image, big image, card), each ordered no image, one image, several images; 12 to
     * 28 are single layouts picked by exact style names or by the video and round checks below.
     */
    public static void registerInformation(@NonNull MultiTypeAdapter mAdapter) {
        // The position of each binder in this list is the number the linker returns, so inserting
        // a binder shifts every index after it.
        mAdapter.register(Information.class)
                .to(new NewsItem0Binder(), new NewsItem1Binder(), new NewsItem3Binder(),
                        new RightNewsItem0Binder(), new RightNewsItem1Binder(), new RightNewsItem3Binder(),
                        new BigNewsItem0Binder(), new BigNewsItem1Binder(), new BigNewsItem3Binder(),
                        new CardNewsItem0Binder(), new CardNewsItem1Binder(), new CardNewsItem3Binder(),
                        new NewsRectBannerBinder(), new ZhengKuBinder(), new RenShiBinder(), new LeaderTitleBinder(),
                        new AdvertisBigBinder(), new AdvertisFlipperBinder(), new ThirdItemBinder(),
                        new FilletRectangleBinder(), new FilletSquareBinder(), new BigNewsVideoItem1Binder(),
                        new CardNewsVideoItemBinder(), new RoundLeft1Binder(), new RoundRight1Binder(),
                        new Round3ItemBinder(), new RoundBigItemBinder(), new PlatformViewBinder(), new LeaderBinder())
                .withLinker((i, information) -> {
                    // Fixed styles are checked first and return their binder directly, whatever
                    // the thumbnail holds; only the remaining styles reach the image-count logic
                    // below.
                    String style = information.style;
                    if ("jx_banner".equals(style) || "news_service16".equals(style)) {
                        return 12;
                    } else if ("zhengku".equals(style)) {
                        return 13;
                    } else if ("renshi".equals(style)) {
                        return 14;
                    } else if ("leader_classify".equals(style)) {
                        return 15;
                    } else if ("SLIDE".equals(style)) {
                        return 17;
                    } else if ("BIGIMG".equals(style)) {
                        return 16;
                    } else if ("three_image".equals(style)) {
                        return 18;
                    } else if ("live_horizontally".equals(style)) {
                        return 19;
                    } else if ("live_vertical".equals(style)) {
                        return 20;
                    } else if ("news_service15".equals(style)) {
                        return 27;
                    } else if ("leader_style".equals(style)) {
                        return 28;
                    } else {
                        // Base index of the family; styles not named here, including the round_*
                        // ones, keep 0, the plain list family.
                        int type = 0;
                        if ("news_list".equals(style)) {
                            type = 0;
                        } else if ("news_right_img".equals(style)) {
                            type = 3;
                        } else if ("news_big_img".equals(style)) {
                            type = 6;
                        } else if ("news_card".equals(style)) {
                            type = 9;
                        }

                        // Null stands for no thumbnail; an empty or null thumbnail string never
                        // reaches split.
                        String[] imgUrls = null;
                        if (!TextUtils.isEmpty(information.thumbnail)) {
                            // The thumbnail holds comma-separated image URLs, so the piece count
                            // decides the layout. Java's split drops trailing empty pieces, so
                            // "a.jpg," counts as one image.
                            imgUrls = information.thumbnail.split(",");
                        }

                        // No thumbnail gives the family's first layout, e.g. news_card with no
                        // thumbnail returns 9 (CardNewsItem0Binder), and a round_* style returns
                        // 0.
                        if (imgUrls == null) {
                            return type;
                        }

                        // Several images: the three round styles share the round three-image
                        // layout at 25, while the rest add 2, e.g. news_right_img with
                        // "a.jpg,b.jpg" gives 3 + 2 = 5, RightNewsItem3Binder.
                        if (imgUrls.length > 1) {
                            if ("round_left_43".equals(style) || "round_right_43".equals(style)
                                    || "round_big_169".equals(style)) {
                                return 25;
                            } else {
                                return type + 2;
                            }
                        } else {
                            // videoInfo 非空表示视频新闻
                            if (information.type == 0 && "fcvideo".equals(information.moduleName)
                                    && information.videoInfo != null
                                    && ("news_big_img".equals(style) || "news_card".equals(style))) {
                                // All four conditions above must hold for the video layouts 21 and
                                // 22; a single-image item failing any of them falls through to the
                                // round checks or to type + 1.
                                if ("news_big_img".equals(style)) {
                                    return 21;
                                } else {
                                    return 22;
                                }
                            } else if ("round_left_43".equals(style)) {
                                return 23;
                            } else if ("round_right_43".equals(style)) {
                                return 24;
                            } else if ("round_big_169".equals(style)) {
                                return 26;
                            } else {
                                // One image in an ordinary family, e.g. news_big_img with "a.jpg"
                                // and no video gives 6 + 1 = 7, BigNewsItem1Binder.
                                return type + 1;
                            }
                        }
                    }
                });
    }

    /**
     * Smaller mapping for Information with four binders, each built with isControl. No thumbnail
     * gives 0 (NewsItem0Binder), several images give 3 (Round3ItemBinder), and a single image
     * gives 2 for round_right_43 and 1, the left-image round layout, for every other style. The
     * style is only consulted when there is exactly one image.
     */
    public static void registerInformationNoTag(@NonNull MultiTypeAdapter mAdapter, boolean isControl) {
        mAdapter.register(Information.class)
                .to(new NewsItem0Binder(isControl), new RoundLeft1Binder(isControl), new RoundRight1Binder(isControl),
                        new Round3ItemBinder(isControl))
                .withLinker((i, information) -> {
                    String style = information.style;

                    String[] imgUrls = null;
                    if (!TextUtils.isEmpty(information.thumbnail)) {
                        imgUrls = information.thumbnail.split(",");
                    }

                    if(imgUrls == null) return 0;

                    if (imgUrls.length > 1) return 3;
                    else {
                        if (TextUtils.equals("round_right_43",style)) return 2;
                        else return 1;
                    }
                });


    }

    /**
     * Maps Plates.Plate to 23 binders by templateConf.style. A null templateConf, an empty style
     * or an unknown style all fall back to 0, BannerViewBinder, so every plate gets a binder.
     */
    public static void registerPlates(@NonNull MultiTypeAdapter mAdapter, BannerAngleGradientBinder.BannerSelectListener bannerSelectListener) {
        mAdapter.register(Plates.Plate.class)
                .to(
                        new BannerViewBinder(),
                        new BannerBorderViewBinder(),
                        new DiscoverOneViewBinder(),
                        new DiscoverViewBinder(),
                        new ExpressViewBinder(),
                        new BannerOutTitleBinder(),
                        new LeftLogoBinder(),
                        new TwoLineHoriBinder(),
                        new OneLineHoriBinder(),
                        new TvRadioBinder(),
                        new HorizatalImgBinder(),
                        new UpFlipperBinder(),
                        new AttentionGridBinder(),
                        new BannerOutBigTitleBinder(),
                        new SlowLiveBinder(),
                        new ThirdMoreHorinBinder(),
                        new BannerAngleGradientBinder(bannerSelectListener),
                        new BannerOutTitleLogoBinder(),
                        new Banner3Bi4ViewBinder(),
                        new FiveleftLogoBinder(),
                        new ServiceBannerBinder(),
                        new UpFlipperServiceBinder(),
                        new PlayerHorizontalBinder()
                ).withLinker((i, plate) -> {
            // A plate without templateConf is treated exactly like one with an empty style.
            String templatestyle = plate.templateConf == null ? null : plate.templateConf.style;

            if (!TextUtils.isEmpty(templatestyle)) {
                // The substring test runs before the exact names, so any style containing
                // news_service, such as news_service12, lands in this branch and, unless matched
                // below, in the generic service grid at 2 or 3.
                if (templatestyle.contains("news_service")) {
                    if ("news_service5".equals(templatestyle)) {
                        return 6;
                    } else if ("news_service6".equals(templatestyle)) {
                        return 9;
                    } else if ("news_service7".equals(templatestyle)) {
                        // news_service7 switches on list size: 5 or more services use
                        // TwoLineHoriBinder (7), 4 or fewer, including a null list counted as 0,
                        // use OneLineHoriBinder (8).
                        int count = plate.serviceLists != null ? plate.serviceLists.size() : 0;
                        if (count > 4) return 7;
                        else return 8;
                    } else if ("news_service13".equals(templatestyle)) {
                        return 19;
                    } else if ("news_service14".equals(templatestyle)) {
                        // slide == 2 picks UpFlipperServiceBinder (21); every other value gives
                        // ServiceBannerBinder (20).
                        if (plate.slide == 2) {
                            return 21;
                        } else {
                            return 20;
                        }
                    } else {
                        // Generic service plates: up to 4 entries, or a null list, go to
                        // DiscoverOneViewBinder (2), more go to DiscoverViewBinder (3).
                        int count = plate.serviceLists != null ? plate.serviceLists.size() : 0;
                        if (count <= 4) return 2;
                        else return 3;
                    }

                } else if ("news_express".equals(templatestyle)) {
                    return 4;
                } else if ("news_banner".equals(templatestyle)) {
                    return 0;
                } else if ("news_banner2".equals(templatestyle)) {
                    return 1;
                } else if ("news_banner3".equals(templatestyle)) {
                    return 5;
                } else if ("sliding_banner".equals(templatestyle)) {
                    return 10;
                } else if ("roll_up_down".equals(templatestyle)) {
                    return 11;
                } else if ("recommend_matrix".equals(templatestyle)) {
                    return 12;
                } else if ("news_banner4".equals(templatestyle)) {
                    return 13;
                } else if ("slow_live".equals(templatestyle)) {
                    return 14;
                } else if ("slide_three_image".equals(templatestyle)) {
                    return 15;
                } else if ("news_banner5".equals(templatestyle)) {
                    return 16;
                } else if ("news_banner6".equals(templatestyle)) {
                    return 17;
                } else if ("news_banner7".equals(templatestyle)) {
                    return 18;
                } else if ("video_slide".equals(templatestyle)) {
                    return 22;
                }
            }
            // Reached for a missing or unmatched style; index 0 is the plain banner.
            return 0;
        });
    }

    /**
     * A single binder per class, so no linker is needed.
     */
    public static void registerTitle(@NonNull MultiTypeAdapter mAdapter) {
        mAdapter.register(NewsTitle.class, new NewsTitleBinder());
    }

    /**
     * Two separate decoration classes, each with its own binder.
     */
    public static void registerDecoration(@NonNull MultiTypeAdapter mAdapter) {
        mAdapter.register(NewsDecoration.class, new NewsDecorationBinder());
        mAdapter.register(NewsDecoration2.class, new NewsDecoration2Binder());
    }

    /**
     * Maps DiscoverTitle.type onto four binders: 4 gives DiscoverLineBinder (2), 0, 2 and 3 give
     * DiscoverCenterTitleBinder (1), and every other value, 5 and 7 included, gives
     * DiscoverDefaultTitleBinder (3).
     */
    public static void registerDiscoverTitle(@NonNull MultiTypeAdapter mAdapter) {
        mAdapter.register(DiscoverTitle.class)
                .to(new DiscoverTitleBinder(), new DiscoverCenterTitleBinder(), new DiscoverLineBinder(),
                        new DiscoverDefaultTitleBinder())
                .withLinker((i, title) -> {
                    if (title.type == 4) {
                        return 2;
                    } else if (title.type == 2 || title.type == 3) {
                        return 1;
                    } else if (title.type == 0) {
                        return 1;
                    } else if (title.type == 5 || title.type == 7) {
                        return 3;
                    } else
                        return 3;
                });
    }

    /**
     * Chooses by the comma-separated cover URLs: none gives Recommend0Binder (0), one gives
     * Recommend1Binder (1), two or more give Recommend3Binder (2).
     */
    public static void registerRecommend(@NonNull MultiTypeAdapter mAdapter) {
        mAdapter.register(RecommendInfo.class)
                .to(new Recommend0Binder(),
                        new Recommend1Binder(),
                        new Recommend3Binder()
                ).withLinker((i, information) -> {
            String[] imgUrls = null;
            if (!TextUtils.isEmpty(information.getCoverUrl())) {
                imgUrls = information.getCoverUrl().split(",");
            }

            if (imgUrls != null && imgUrls.length > 1) {
                return 2;
            } else {
                if (imgUrls == null) {
                    return 0;
                } else if (imgUrls.length <= 1) return 1;
            }
            return 0;
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels; the
     * result is 0 when the identifier is not found or the lookup throws, so callers get no extra
     * height rather than a crash.
     */
    public static float getStatusBarHeight(Context context) {
        float result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimension(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置标题栏
     *
     * @param activity
     * @param titleBar
     */
    public static void initTitleBar(Activity activity, View titleBar) {
        // The status bar is made translucent first so the title bar can extend under it; its
        // height is then set to the status bar plus 48dp. Example: a 63px status bar at density
        // 2.0 gives 63 + 96 = 159px.
        TMStatusBarUtil.translucentStatusBar(activity, true);
        int statusBarHeight = (int) getStatusBarHeight(activity);
        int actionBarSize = dip2px(activity.getApplicationContext(), 48);
        int titleBarHeight = statusBarHeight + actionBarSize;
        // The view must already have layout params, for instance from being inflated into a
        // parent; otherwise getLayoutParams returns null and the next line throws.
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        layoutParams.height = titleBarHeight;
        titleBar.setLayoutParams(layoutParams);

        //获取设置标题栏
        Bitmap tmTitleBarColor = TMSharedPUtil.getTMTitleBarColor(activity);
        // A stored title-bar image takes precedence over the theme colour and is drawn stretched
        // over the whole bar.
        if (tmTitleBarColor != null) {
            BitmapDrawable bd = new BitmapDrawable(activity.getResources(), tmTitleBarColor);
            titleBar.setBackground(bd);
        } else {
            titleBar.setBackgroundColor(ServerConfig.getThemeColor(activity));
        }
    }

    /**
     * 设置标题栏
     *
     * @param activity
     * @param titleBar
     * @param color
     */
    public static void changeTitleBar(Activity activity, View titleBar, int color) {
        // Same sizing as initTitleBar, but the caller's colour replaces any stored title-bar
        // image.
        TMStatusBarUtil.translucentStatusBar(activity, true);
        int statusBarHeight = (int) getStatusBarHeight(activity);
        int actionBarSize = dip2px(activity.getApplicationContext(), 48);
        int titleBarHeight = statusBarHeight + actionBarSize;
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        layoutParams.height = titleBarHeight;
        titleBar.setLayoutParams(layoutParams);

        titleBar.setBackgroundColor(color);
    }

    /**
     * Adds 0.5 before the int cast so positive results round to the nearest pixel, e.g. 48dp at
     * density 1.33 is 63.84 + 0.5 = 64.34, cast to 64.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Returns the stored user when signed in, otherwise null. A user counts as signed out when
     * none is stored or its member id is 0; a login screen is then requested through the implicit
     * action packageName + ".usercenter.login". If startActivity throws, for example because no
     * activity handles that action, a short toast asking the user to log in is shown instead.
     * Callers must handle null and cannot tell whether the login screen opened.
     */
    public static TMUser toLogin(Context context) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        if (tmUser == null || tmUser.getMember_id() == 0) {
            try {
                Intent intent = new Intent(context.getPackageName() + ".usercenter.login");
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }

            // Also discards a stored user whose member id is 0, so callers receive either a
            // signed-in user or null.
            tmUser = null;
        }
        return tmUser;
    }

    /**
     * Maps PersonalityBean by getType: 5 gives PersonalityVideoBinder (2), 22 gives
     * PersonalityBigBinder (4), and 32 depends on cover_url, where one URL gives
     * PersonalityRightBinder (1), several give PersonalityImgTxtBinder (3) and none give
     * PersonalityTxtBinder (0). Any other type also uses the text binder at 0.
     */
    public static void registerPersonality(@NonNull MultiTypeAdapter mAdapter) {
        mAdapter.register(PersonalityBean.class)
                .to(new PersonalityTxtBinder(), new PersonalityRightBinder(),
                        new PersonalityVideoBinder(), new PersonalityImgTxtBinder(),
                        new PersonalityBigBinder())
                .withLinker((i, information) -> {
                    if (information.getType() == 5) {
                        return 2;
                    } else if (information.getType() == 32) {
                        if (!TextUtils.isEmpty(information.getCover_url())) {
                            if (information.getCover_url().split(",").length == 1) {
                                return 1;
                            } else {
                                return 3;
                            }
                        } else {
                            return 0;
                        }
                    } else if (information.getType() == 22) {
                        return 4;
                    } else {
                        return 0;
                    }
                });
    }

    /**
     * 统一设置标题栏上的颜色
     *
     * @param textView
     */
    public static void setTitleColor(TextView textView) {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name; a missing or malformed
        // stored string throws, is caught, and the text keeps its current colour.
        try {
            Context applicationContext = textView.getContext().getApplicationContext();
            String tmTitleTextColor = TMSharedPUtil.getTMTitleTextColor(applicationContext);
            int color = Color.parseColor(tmTitleTextColor);
            textView.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the icon with the same stored title text colour used by setTitleColor; on a bad colour
     * string the existing filter is left untouched.
     */
    public static void setImageColor(ImageView imageView) {
        try {
            Context applicationContext = imageView.getContext().getApplicationContext();
            String tmTitleTextColor = TMSharedPUtil.getTMTitleTextColor(applicationContext);
            int color = Color.parseColor(tmTitleTextColor);
            imageView.setColorFilter(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the theme colour from ServerConfig rather than the stored title text colour.
     */
    public static void setImageThemeColor(ImageView imageView) {
        try {
            int color = ServerConfig.getThemeColor(imageView.getContext());
            imageView.setColorFilter(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty cameraColor falls back to the default. A non-empty but unparsable value, or a null
     * config, throws into the catch, so no filter is applied at all rather than the default.
     */
    public static void setCameraColor(ImageView imageView, AppConfig.Config config) {
        try {
            int defaultColor = Color.parseColor("#4481D1");
            int color = defaultColor;
            if (!TextUtils.isEmpty(config.cameraColor)) {
                color = Color.parseColor(config.cameraColor);
            }
            imageView.setColorFilter(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new rounded rectangle with 14dp corners, filled with the stored title text colour,
     * and sets it as the background, replacing any previous one.
     */
    public static void setBgDrawableColor(ViewGroup viewGroup) {
        try {
            Context applicationContext = viewGroup.getContext().getApplicationContext();
            String tmTitleTextColor = TMSharedPUtil.getTMTitleTextColor(applicationContext);
            int color = Color.parseColor(tmTitleTextColor);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setCornerRadius(dip2px(viewGroup.getContext(), 14));
            viewGroup.setBackground(shape);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fill as setBgDrawableColor but with square corners, and for any View rather than only a
     * ViewGroup.
     */
    public static void setViewBgDrawableColor(View view) {
        try {
            Context applicationContext = view.getContext().getApplicationContext();
            String tmTitleTextColor = TMSharedPUtil.getTMTitleTextColor(applicationContext);
            int color = Color.parseColor(tmTitleTextColor);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            view.setBackground(shape);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds no extra line spacing and uses ServerConfig.textViewLineSpance as the line-spacing
     * multiplier.
     */
    public static void setTextSpance(TextView textView){
        textView.setLineSpacing(0,ServerConfig.textViewLineSpance);
    }
}
