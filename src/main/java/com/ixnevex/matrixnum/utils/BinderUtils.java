/*
 * Maps a Matrixlist item both to the adapter row that draws it and to the small kind tag shown on
 * it. register chooses between two binder sets: media rows when no callback is given, and matrix
 * rows otherwise. In each set a linker picks the binder index from the item's type and from its
 * thumbnail count, which pictures computes. getNavigateType turns the same type codes into an icon
 * and a label.
 */
package com.ixnevex.matrixnum.utils;

import android.text.TextUtils;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.ClassAtlasBinder;
import com.ixnevex.matrixnum.binder.ClassCommunityBinder;
import com.ixnevex.matrixnum.binder.ClassImgTBinder;
import com.ixnevex.matrixnum.binder.ClassLeftBinder;
import com.ixnevex.matrixnum.binder.ClassLiveBinder;
import com.ixnevex.matrixnum.binder.QaListBinder;
import com.ixnevex.matrixnum.binder.Round3ImgBinder;
import com.ixnevex.matrixnum.binder.RoundBigBinder;
import com.ixnevex.matrixnum.binder.RoundLeftBinder;
import com.ixnevex.matrixnum.binder.RoundRightBinder;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Which row shows a matrix item, and the tag that names its kind.
 */
public class BinderUtils {

    /**
     * Pairs a drawable resource with a label for one kind. The package-private constructor means
     * only this class creates them.
     */
    public static class Type {
        public final int resId;
        public final String name;

        Type(int resId, String name) {
            this.resId = resId;
            this.name = name;
        }
    }

    /** The kind's tag, or null for an article. */
    public static Type getNavigateType(Matrixlist item) {
        // Each call builds a new Type. Any code not listed, such as 11, gives null, so callers
        // must check the result before use.
        switch (item.type) {
            case 2:
                return new Type(R.drawable.matrix_type_atlas, "图集");
            case 4:
                return new Type(R.drawable.matrix_type_video, "视频");
            case 6:
                return new Type(R.drawable.matrix_type_live, "直播");
            case 10:
                return new Type(R.drawable.matrix_type_short, "拍客");
            case 12:
                return new Type(R.drawable.matrix_type_micro, "微图文");
            default:
                return null;
        }
    }

    private static int pictures(Matrixlist item) {
        // Counts the comma-separated thumbnail entries: "a.jpg,b.jpg,c.jpg" gives 3, and null or
        // "" gives 0. String.split drops trailing empty pieces, so "a.jpg," gives 1.
        return TextUtils.isEmpty(item.thumbnail) ? 0 : item.thumbnail.split(",").length;
    }

    /**
     * Rows by kind: a matrix's rows (photo set 2, video/live/short 4, 6, 10, question 11, community
     * post 12, three pictures, else one cover) or, for a page without a matrix (callBack null), media
     * rows (the rounded ones when ServerConfig.imageStyle is "round_left_43": big for a video).
     */
    public static void register(MultiTypeAdapter adapter, BinderViewCallBack callBack, int userSelf, int matrixId) {
        // Without a callback, the media binders are used, and they take no arguments.
        if (callBack == null) {
            boolean round = TextUtils.equals(ServerConfig.imageStyle, "round_left_43");
            // The linker returns an index into the .to(...) order. If the style is not round,
            // every item gets 0 (ClassLeftBinder). If it is round, three or more pictures give 4,
            // types 4 and 10 give 2, and the rest alternate by position: even 1, odd 3. For
            // example, a type-1 item at position 5 with one picture gets 3 (RoundRightBinder).
            adapter.register(Matrixlist.class)
                    .to(new ClassLeftBinder(), new RoundLeftBinder(), new RoundBigBinder(), new RoundRightBinder(), new Round3ImgBinder())
                    .withLinker((position, item) -> !round ? 0 : pictures(item) >= 3 ? 4
                            : item.type == 4 || item.type == 10 ? 2 : position % 2 == 0 ? 1 : 3);
            // Returning here keeps Matrixlist from being registered a second time with the matrix
            // binders.
            return;
        }
        adapter.register(Matrixlist.class)
                .to(new ClassAtlasBinder(callBack, userSelf), new ClassLiveBinder(callBack, userSelf),
                        new QaListBinder(callBack, userSelf, matrixId), new ClassCommunityBinder(callBack, userSelf),
                        new ClassImgTBinder(callBack, userSelf))
                .withLinker((position, item) -> {
                    // Indices follow the .to(...) order: 0 atlas, 1 live, 2 Q&A, 3 community, 4
                    // image-text. For any other type, three or more thumbnails choose 4, and fewer
                    // fall back to 1. For example, a type-1 item with "a,b" gets 1.
                    switch (item.type) {
                        case 2:
                            return 0;
                        case 4:
                        case 6:
                        case 10:
                            return 1;
                        case 11:
                            return 2;
                        case 12:
                            return 3;
                        default:
                            return pictures(item) >= 3 ? 4 : 1;
                    }
                });
    }
}
