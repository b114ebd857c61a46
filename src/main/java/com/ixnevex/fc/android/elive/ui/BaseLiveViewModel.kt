/*
 * Points SaasApi.sContext at the application, so platform calls carry the user's token.
 * Subscriptions gathered in mCompositeDisposable are disposed when the view model is cleared.
 */
package com.ixnevex.fc.android.elive.ui

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.ixnevex.fc.android.elive.network.SaasApi
import io.reactivex.disposables.CompositeDisposable

open class BaseLiveViewModel(application: Application) : AndroidViewModel(application) {

    protected val mCompositeDisposable = CompositeDisposable()

    init {
        SaasApi.sContext = application
    }

    override fun onCleared() {
        mCompositeDisposable.dispose()
        super.onCleared()
    }
}
