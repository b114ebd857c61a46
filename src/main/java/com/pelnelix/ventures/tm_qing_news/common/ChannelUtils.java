/*
 * Keeps two channel lists as JSON in shared preferences: the full list of channels and the user's
 * chosen "my" list. There are two independent stores, regular and Integrat, and each has matching
 * save and merge methods. The save methods write lists. The merge methods read both lists back and
 * split the full list into my channels and recommended channels inside a ChannelWarp. A merge
 * reads whatever was last saved, so the full list should be stored before the merge is called.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelUtils {

    /**
     * Smallest number of leading channels that become my channels when nothing is saved, or when
     * the merge yields nothing; the code uses max(showChannel, SHOW_NUM).
     */
    private static final int SHOW_NUM = 8;

    /**
     * Preference file and keys for the regular lists; the Integrat constants below name a
     * different file and keys, so the two stores never overwrite each other.
     */
    private static final String SP_NAME = "tm_qing_news_channel", ALL_CHANNEL="all_channel", MY_CHANNEL="my_channel";

    private static final String SP_INTEGRAT_NAME = "tm_qing_news_Integrat_channel",
            ALL_INTEGRAT_CHANNEL = "all_Integrat_channel",
            MY_INTEGRAT_CHANNEL = "my_Integrat_channel";

    /**
     * Overwrites the stored full list; the merge treats it as the source of truth for which
     * channels exist and in what order.
     */
    public static void saveAllChannel(Context context, List<PCategory.Category> sticky) {
        String alls = new Gson().toJson(sticky);
        TMSharedP.putString(context, SP_NAME, ALL_CHANNEL, alls);
    }
    public static Observable<Boolean> saveMyChannel(Context context, List<PCategory.Category> myChannel) {
        // The write runs only when the Observable is subscribed, once per subscription, and then
        // emits true; without a subscriber nothing is stored.
        return Observable.create(emitter -> {
            String my = new Gson().toJson(myChannel);
            TMSharedP.putString(context, SP_NAME, MY_CHANNEL, my);
            emitter.onNext(true);
        });
    }
    /**
     * Arrays.asList returns a fixed-size list backed by the parsed array, so callers cannot add or
     * remove entries. With nothing saved the list is empty.
     */
    public static List<PCategory.Category> getMyChannel(Context context) {
        PCategory.Category[] my = new Gson().fromJson(TMSharedP.getString(context, SP_NAME, MY_CHANNEL), PCategory.Category[].class);
        return Arrays.asList(my == null ? new PCategory.Category[0] : my);
    }
    /**
     * The first showChannel entries of the full list are always placed in my channels. If the full
     * list cannot be parsed, the wrap is returned with no lists assigned by this method.
     */
    public static ChannelWarp getChannelWarp(Context context, int showChannel) {
        ChannelWarp wrap = new ChannelWarp();

        String a = TMSharedP.getString(context, SP_NAME, ALL_CHANNEL);
        String m = TMSharedP.getString(context, SP_NAME, MY_CHANNEL);

        try {
            // 未保存我的频道时, 取前若干个作为我的频道, 其余为推荐频道
            PCategory.Category[] all = new Gson().fromJson(a, PCategory.Category[].class);
            if (all == null) {
                Logger.e("getWrapChannel, all channel error");
                return wrap;
            }

            PCategory.Category[] my = new Gson().fromJson(m, PCategory.Category[].class);
            // Clamped so that all[i] below stays in range; for example, showChannel 10 with 6
            // channels becomes 6.
            showChannel = showChannel >= all.length ? all.length : showChannel;

            // No saved selection: with 12 channels and showChannel 3, max(3, 8) = 8, so my
            // channels are entries 0 to 7 and entries 8 to 11 are recommended.
            if (my == null) {
                wrap.myChannel = new ArrayList<>();
                wrap.recommendChannel = new ArrayList<>();

                List<PCategory.Category> allChannel = Arrays.asList(all);
                List<PCategory.Category> myChannel = Math.max(showChannel, SHOW_NUM) >= allChannel.size() ? allChannel : allChannel.subList(0, Math.max(showChannel, SHOW_NUM));
                wrap.myChannel.addAll(myChannel);
                // With 5 channels, 8 >= 5 takes the whole list, and returning here skips a subList
                // whose start would exceed the size.
                if(myChannel.size() >= allChannel.size()) {
                    return wrap;
                }
                wrap.recommendChannel.addAll(allChannel.subList(Math.max(showChannel, SHOW_NUM), allChannel.size()));

                return wrap;
            }


            // With full ids [1..10], showChannel 2 and saved ids [5, 1, 42, 3], mine becomes [1,
            // 2] and then 5 and 3. Id 1 is already pinned, and 42 no longer exists in the full
            // list.
            List<PCategory.Category> mine = new ArrayList<>();
            SparseArray<PCategory.Category> sa = new SparseArray<>();
            for (int i = 0; i < showChannel; i++) {
                PCategory.Category c = all[i];
                mine.add(c);
                sa.put(c.plateId, c);
            }

            // Each channel is indexed by plateId so that saved entries resolve to the current copy
            // from the full list, not the stale saved one.
            SparseArray<PCategory.Category> preSA = new SparseArray<>();
            for (PCategory.Category category : all) {
                preSA.put(category.plateId, category);
            }

            for (PCategory.Category category : my) {
                PCategory.Category category1 = preSA.get(category.plateId);
                if (category1 != null && sa.get(category.plateId) == null) {
                    mine.add(category1);
                }
            }

            // Reached only when showChannel is 0 and no saved channel still exists; the default
            // leading block is used instead.
            if (mine.isEmpty()) {

                int size = Math.max(showChannel, SHOW_NUM) >= all.length ? all.length : Math.max(showChannel, SHOW_NUM);
                List<PCategory.Category> mycat = size >= all.length ? Arrays.asList(all) : Arrays.asList(all).subList(0, size);

                mine.addAll(mycat);
            }

            // Recommended means every channel whose plateId is not in mine, kept in full-list
            // order.
            List<PCategory.Category> recommend = new ArrayList<>();
            SparseArray<PCategory.Category> pcsa = new SparseArray<>();
            for (PCategory.Category category : mine) {
                pcsa.put(category.plateId, category);
            }

            for (PCategory.Category category : all) {
                PCategory.Category category1 = pcsa.get(category.plateId);
                if (category1 == null) {
                    recommend.add(category);
                }
            }

            wrap.myChannel = mine;
            wrap.recommendChannel = recommend;

        } catch (Exception e) {
            // A failure is only printed; the wrap keeps whatever lists were assigned before the
            // exception.
            e.printStackTrace();
        }

        return wrap;
    }



    /**
     * Same as saveAllChannel, but written to the Integrat store that getIntegratChannelWarp reads.
     */
    public static void saveAllIntegratChannel(Context context, List<PCategory.Category> sticky) {
        String alls = new Gson().toJson(sticky);
        TMSharedP.putString(context, SP_INTEGRAT_NAME, ALL_INTEGRAT_CHANNEL, alls);
    }

    public static Observable<Boolean> saveMyIntegratChannel(Context context, List<PCategory.Category> myChannel) {
        // Like saveMyChannel, the write happens on each subscription and is followed by true.
        return Observable.create(emitter -> {
            String my = new Gson().toJson(myChannel);
            TMSharedP.putString(context, SP_INTEGRAT_NAME, MY_INTEGRAT_CHANNEL, my);
            emitter.onNext(true);
        });
    }

    /**
     * Same split as getChannelWarp, applied to the Integrat store. The two bodies are separate
     * copies, so a rule changed in one does not change the other.
     */
    public static ChannelWarp getIntegratChannelWarp(Context context, int showChannel) {
        ChannelWarp wrap = new ChannelWarp();

        String a = TMSharedP.getString(context, SP_INTEGRAT_NAME, ALL_INTEGRAT_CHANNEL);
        String m = TMSharedP.getString(context, SP_INTEGRAT_NAME, MY_INTEGRAT_CHANNEL);

        try {
            // 未保存我的频道时, 取前若干个作为我的频道, 其余为推荐频道
            PCategory.Category[] all = new Gson().fromJson(a, PCategory.Category[].class);
            if (all == null) {
                Logger.e("getWrapChannel, all channel error");
                return wrap;
            }

            PCategory.Category[] my = new Gson().fromJson(m, PCategory.Category[].class);
            // Same clamp as the regular merge, guarding all[i] in the pinning loop.
            showChannel = showChannel >= all.length ? all.length : showChannel;
            if (my == null) {
                wrap.myChannel = new ArrayList<>();
                wrap.recommendChannel = new ArrayList<>();
                List<PCategory.Category> allChannel = Arrays.asList(all);
                List<PCategory.Category> myChannel = Math.max(showChannel, SHOW_NUM) >= allChannel.size() ? allChannel : allChannel.subList(0, Math.max(showChannel, SHOW_NUM));
                wrap.myChannel.addAll(myChannel);
                if(myChannel.size() >= allChannel.size()) {
                    return wrap;
                }
                wrap.recommendChannel.addAll(allChannel.subList(Math.max(showChannel, SHOW_NUM), allChannel.size()));
                return wrap;
            }
            List<PCategory.Category> mine = new ArrayList<>();
            SparseArray<PCategory.Category> sa = new SparseArray<>();
            // Pinned channels come first, then saved channels in saved order.
            for (int i = 0; i < showChannel; i++) {
                PCategory.Category c = all[i];
                mine.add(c);
                sa.put(c.plateId, c);
            }

            SparseArray<PCategory.Category> preSA = new SparseArray<>();
            for (PCategory.Category category : all) {
                preSA.put(category.plateId, category);
            }

            for (PCategory.Category category : my) {
                PCategory.Category category1 = preSA.get(category.plateId);
                if (category1 != null && sa.get(category.plateId) == null) {
                    mine.add(category1);
                }
            }

            // Fallback taken when nothing was pinned or matched, as in the regular merge.
            if (mine.isEmpty()) {
                int size = Math.max(showChannel, SHOW_NUM) >= all.length ? all.length : Math.max(showChannel, SHOW_NUM);
                List<PCategory.Category> mycat = size >= all.length ? Arrays.asList(all) : Arrays.asList(all).subList(0, size);
                mine.addAll(mycat);
            }

            List<PCategory.Category> recommend = new ArrayList<>();
            SparseArray<PCategory.Category> pcsa = new SparseArray<>();
            for (PCategory.Category category : mine) {
                pcsa.put(category.plateId, category);
            }

            // Builds the remainder in full-list order, leaving out every plateId already in mine.
            for (PCategory.Category category : all) {
                PCategory.Category category1 = pcsa.get(category.plateId);
                if (category1 == null) {
                    recommend.add(category);
                }
            }

            wrap.myChannel = mine;
            wrap.recommendChannel = recommend;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The lists may be unset if the full list was missing or parsing failed.
        return wrap;
    }


}
