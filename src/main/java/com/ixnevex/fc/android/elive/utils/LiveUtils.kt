/*
 * An infix add that registers a Disposable in a CompositeDisposable, a debug-log wrapper, and
 * LiveConfiger, which holds the live config.
 */
package com.ixnevex.fc.android.elive.utils

import android.util.Log
import com.ixnevex.fc.android.elive.pojo.LiveConfig
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Adds this to the container that disposes it: `d add mCompositeDisposable` */
infix fun Disposable.add(container: CompositeDisposable) {
    container.add(this)
}

object LogUtils {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

/** 直播配置 */
object LiveConfiger {
    var mIsInit = false
    var mConfig: LiveConfig? = null

    fun initConfig(config: LiveConfig?) {
        mConfig = config
        // mIsInit is true only while the last config given is not null.
        mIsInit = config != null
    }
}
