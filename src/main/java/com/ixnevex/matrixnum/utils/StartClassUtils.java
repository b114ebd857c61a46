package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.content.Intent;

import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.CreateShortVideoActivity;
import com.ixnevex.matrixnum.ui.activity.ManuscriptActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.QaListActivity;

/**
 * The matrix screens that other modules open by name (NavigateUtils, NewsTitleBinder). A route whose
 * screen the app doesn't hold has no method here, so its caller shows its own failure toast.
 */
public class StartClassUtils {

    public static void startManuscript(Context context) {
        start(context, new Intent(context, ManuscriptActivity.class));
    }

    /** The header's 发布图文 (classType "Atlas_type"): the community's text-and-pictures post, a new one. */
    public static void startAtlas(Context context, String classType) {
        start(context, new Intent(context, MicrographicsActivity.class));
    }

    /** The header's 问答 (classType "QA_type"); no other class type has a screen, so its caller's failure toast shows. */
    public static void startMediaActivity(Context context, String classType) {
        if (!"QA_type".equals(classType)) {
            throw new UnsupportedOperationException(classType);
        }
        start(context, new Intent(context, QaListActivity.class));
    }

    public static void startPersonMatrix(Context context, int matrixId) {
        start(context, new Intent(context, PersonalMatrixActivity.class).putExtra("matrix_id", matrixId));
    }

    public static void startShortActivity(Context context) {
        start(context, new Intent(context, CreateShortVideoActivity.class));
    }

    public static void startAttentManager(Context context, int viewType) {
        start(context, new Intent(context, ConcerMoreActivity.class).putExtra("view_type", viewType));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
