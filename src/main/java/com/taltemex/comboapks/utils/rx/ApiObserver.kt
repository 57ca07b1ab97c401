/*
 * Base observer that sends each emitted item to onSuccess and each error to onApiError, so
 * subclasses handle only those two cases.
 */
package com.taltemex.comboapks.utils.rx

import com.taltemex.comboapks.model.net.bean.ApiException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class ApiObserver<T> : Observer<T> {
    override fun onSubscribe(disposable: Disposable) {

    }

    override fun onNext(o: T & Any) {
        onSuccess(o)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // Other throwables are wrapped in an ApiException with code 1004, so onApiError always
        // receives an ApiException.
        when (e) {
            is ApiException -> onApiError(e)
            else -> {
                onApiError(ApiException(e, 1004))
            }
        }
    }

    override fun onComplete() {


    }

    abstract fun onSuccess(result: T)

    abstract fun onApiError(exception: ApiException)
}
