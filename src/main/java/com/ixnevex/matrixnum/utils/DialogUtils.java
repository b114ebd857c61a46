/*
 * Shows a one-item menu for a content row and carries out the chosen action against the server. On
 * one's own content (userSelf 1) the action is deletion through the Api service; on other content
 * it is following or unfollowing through FollowUtils, with state deciding which. Both paths need a
 * logged-in user and toast the server's message. Deletion calls onRefresh after any response,
 * while following calls it only when FollowUtils reports success.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.network.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The menu of a row: on one's own content (userSelf 1) delete it, otherwise follow or stop following
 * its matrix (state 1 = followed). The callback runs once the server agreed.
 */
public class DialogUtils {
    /**
     * One eager instance; it holds no state, so sharing it across screens is harmless.
     */
    private static final DialogUtils INSTANCE = new DialogUtils();

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    public void showDialog(Context context, int matrixId, int userId, int type, int contentId, int userSelf,
                           int status, int state, ViewMsgCallBack callBack) {
        // For example, userSelf 0 with state 1 shows "取消关注", and userSelf 0 with state 0 shows
        // "关注".
        String item = userSelf == 1 ? "删除" : state == 1 ? "取消关注" : "关注";
        new AlertDialog.Builder(context)
                .setItems(new String[]{item}, (dialog, which) -> {
                    // toLogin opens the login screen and returns null when nobody is logged in,
                    // and then nothing is sent. The ids sent come from the parameters, not from
                    // the returned user.
                    if (UITools.toLogin(context) == null) {
                        return;
                    }
                    if (userSelf == 1) {
                        // The response's code is not checked here, so any successful response
                        // toasts its message and refreshes the list.
                        Api.getInstance().service.deleteContent(userId, contentId, type)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    UITools.toastShowLong(context, result.message);
                                    callBack.onRefresh();
                                }, e -> UITools.toastShowLong(context, e.getMessage()));
                    } else {
                        // state is passed on as isFollow, so 1 (followed) makes FollowUtils cancel
                        // the follow.
                        FollowUtils.followOrCancel(matrixId, userId, state, new FollowUtils.FollowCallBack() {
                            @Override
                            public void onSucc(Matrixlist matrixlist, String msg) {
                                UITools.toastShowLong(context, msg);
                                callBack.onRefresh();
                            }

                            @Override
                            public void onFail(String msg) {
                                // A failure only toasts its message; the list is not refreshed.
                                UITools.toastShowLong(context, msg);
                            }
                        });
                    }
                })
                .show();
    }
}
