/*
 * Sends the follow or unfollow request for a matrix and reports back on the main thread through
 * FollowCallBack. The request runs on the io scheduler. Code 200 goes to onSucc with the response
 * data and message, while any other code or a thrown error goes to onFail.
 */
package com.ixnevex.matrixnum.utils;

import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.network.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Follows a matrix, or stops following it when isFollow is 1.
 */
public class FollowUtils {

    public interface FollowCallBack {
        void onSucc(Matrixlist matrixlist, String msg);

        void onFail(String msg);
    }

    public static void followOrCancel(int matrixId, int userId, int isFollow, FollowCallBack callBack) {
        Api.getInstance().service.follow(matrixId, userId, isFollow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only code 200 counts as success. The server's message is passed on in both
                    // branches.
                    if (result.code == 200) {
                        callBack.onSucc(result.data, result.message);
                    } else {
                        callBack.onFail(result.message);
                    }
                }, e -> callBack.onFail(e.getMessage()));
    }
}
