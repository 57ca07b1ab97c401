/*
 * Supplies reusable Observable operators: a one-value source, a transformer that subscribes on the
 * IO scheduler and delivers on the Android main thread, one that replaces errors through
 * ErrorMapper, and one that ends a stream with an RxLifecycle component's lifecycle. Callers apply
 * the transformers with compose. The stateless transformers are single shared objects cast to the
 * caller's element type, which works because they never touch the items.
 */
package com.taltemex.comboapks.utils.rx

import android.content.Context
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

object RxTransformers {
    fun <T> just(value: T): Observable<T> {
        return Observable.create(JustOnSubscribe(value))
    }

    fun <T> ioMainScheduler(): ObservableTransformer<T, T> {
        return IoMainTransformer as ObservableTransformer<T, T>
    }

    fun <T> handleErrors(mContext: Context): ObservableTransformer<T, T> {
        return ErrorMappingTransformer(mContext)
    }

    fun <T> bindLifecycle(mContext: Context): ObservableTransformer<T, T> {
        @Suppress("UNCHECKED_CAST")
        return selectLifecycleBinding(mContext)
    }

    // Binds to the lifecycle of a known component; anything else passes through unchanged
    private fun <T, C> selectLifecycleBinding(target: C?): ObservableTransformer<T, T> {
        @Suppress("UNCHECKED_CAST")
        return when (target) {
            is com.trello.rxlifecycle3.components.support.RxFragment -> {
                target.bindToLifecycle<T>()
                // For fragments the stream ends at DESTROY_VIEW, so work tied to the view stops
                // while the fragment itself may live on; for activities it ends at DESTROY.
                target.bindUntilEvent<T>(FragmentEvent.DESTROY_VIEW)
            }
            is com.trello.rxlifecycle3.components.RxFragment -> {
                target.bindToLifecycle<T>()
                target.bindUntilEvent<T>(FragmentEvent.DESTROY_VIEW)
            }
            is com.trello.rxlifecycle3.components.support.RxAppCompatActivity -> {
                target.bindToLifecycle<T>()
                target.bindUntilEvent<T>(ActivityEvent.DESTROY)
            }
            is com.trello.rxlifecycle3.components.support.RxDialogFragment -> {
                target.bindToLifecycle<T>()
                target.bindUntilEvent<T>(FragmentEvent.DESTROY_VIEW)
            }
            else -> IdentityTransformer as ObservableTransformer<T, T>
        }
    }

    private object IoMainTransformer : ObservableTransformer<Any, Any> {
        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
        }
    }

    private object IdentityTransformer : ObservableTransformer<Any, Any> {
        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            return upstream
        }
    }

    private class JustOnSubscribe<T>(val value: T) : ObservableOnSubscribe<T> {
        @Throws(Exception::class)
        override fun subscribe(observableEmitter: ObservableEmitter<T>) {
            if (!observableEmitter.isDisposed) {
                // A null value fails the !! check, and Observable.create delivers the exception
                // thrown inside subscribe as onError.
                observableEmitter.onNext(value!!)
                observableEmitter.onComplete()
            }
        }
    }

    private class ErrorMappingTransformer<T>(private val context: Context) : ObservableTransformer<T, T> {
        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            // Every upstream error is swapped for the one that ErrorMapper.toApiException produces
            // with the stored context, so downstream onError receives the mapped error; items and
            // completion pass through unchanged.
            return upstream.onErrorResumeNext(object : Function<Throwable, Observable<T>> {
                override fun apply(throwable: Throwable): Observable<T> {
                    return Observable.error(app.net.client.ErrorMapper.toApiException(context, throwable))
                }
            })
        }
    }
}
