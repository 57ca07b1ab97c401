/*
 * Builds a list of every Language value, marking the one equal to the saved preference, and
 * delivers it once to the attached LanguageView through an Observable. The stream passes through
 * the project's scheduler, lifecycle and error transformers before reaching the observer. The
 * observer maps subscription, success and failure to showLoading, showLanguages and showError.
 */
package com.taltemex.comboapks.ui.fragment.history

import android.content.Context
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.prefs.AppPreferences
import com.taltemex.comboapks.ui.base.RootViewHolder
import com.taltemex.comboapks.ui.bean.LanguageBean
import com.taltemex.comboapks.ui.fragment.home.LanguageView
import com.taltemex.comboapks.utils.rx.ApiObserver
import com.taltemex.comboapks.utils.rx.RxTransformers
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

class LanguagePresenter : RootViewHolder<LanguageView>() {

    /**
     * With no attached view nothing is built or subscribed.
     */
    fun loadLanguages(context: Context) {
        rootView?.let { rootView -> Observable.create(LanguageSource)
                .compose(RxTransformers.ioMainScheduler())
                .compose(RxTransformers.bindLifecycle(context))
                .compose(RxTransformers.handleErrors(context))
                .subscribe(LanguageObserver(rootView)) }
    }

    private class LanguageObserver(private val languageView: LanguageView) : ApiObserver<List<LanguageBean>>() {

        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            // Loading is shown as soon as the subscription starts, before the list is emitted.
            languageView.showLoading()
        }

        override fun onSuccess(result: List<LanguageBean>) {
            languageView.showLanguages(result)
        }

        override fun onApiError(exception: ApiException) {
            languageView.showError(exception)
        }

    }

    private object LanguageSource : ObservableOnSubscribe<List<LanguageBean>> {

        override fun subscribe(emitter: ObservableEmitter<List<LanguageBean>>) {

            val currentLang = AppPreferences.getInstance().getLanguage()

            val languages = ArrayList<LanguageBean>()
            // List order follows the enum's declaration order. A saved value that matches no entry
            // leaves every bean unselected.
            for (language in com.taltemex.comboapks.ui.bean.Language.values()) {
                languages.add(LanguageBean(language == currentLang, language))
            }

            // The list is emitted and completed only while the subscriber is still attached. After
            // disposal nothing is sent.
            if (!emitter.isDisposed) {
                emitter.onNext(languages)
                emitter.onComplete()
            }
        }
    }

}
