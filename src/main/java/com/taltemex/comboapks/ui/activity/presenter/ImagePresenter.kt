/*
 * Saves or shares an image from a URL: it first checks storage permission and, only if it is held,
 * downloads the image to a File and hands it to the view. The permission result is a one-shot
 * Boolean observable. SaveImageObserver and ShareImageObserver receive it and start the download
 * as a second, nested subscription through the presenter. Both observers follow the same branches
 * and differ only in which view callbacks take the file or the failure. A failure of the
 * permission check itself is reported as a denied permission.
 */
package com.taltemex.comboapks.ui.activity.presenter

import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.ui.activity.contract.DownloadView
import com.taltemex.comboapks.ui.base.BaseActivity
import com.taltemex.comboapks.ui.base.RootViewHolder
import com.taltemex.comboapks.utils.image.ImageFileCache
import com.taltemex.comboapks.utils.rx.ApiObserver
import com.taltemex.comboapks.utils.rx.PermissionHelper
import com.taltemex.comboapks.utils.rx.RxTransformers
import io.reactivex.Observable
import java.io.File

class ImagePresenter : RootViewHolder<DownloadView>() {

    /**
     * Does nothing if no view is attached; the observer keeps the view, this presenter, the
     * activity and the URL for the later download.
     */
    fun saveImage(mActivity: BaseActivity, url: String) {
        rootView?.run {
            checkStoragePermission(mActivity)
                    .subscribe(SaveImageObserver(this, this@ImagePresenter, mActivity, url))
        }
    }

    fun shareImage(mActivity: BaseActivity, url: String) {
        rootView?.run {
            checkStoragePermission(mActivity)
                    .subscribe(ShareImageObserver(this, this@ImagePresenter, mActivity, url))
        }
    }

    /**
     * hasStoragePermissions runs once when this method builds the observable, not at subscription,
     * so the value reflects the moment of the call; it only checks and never asks the user.
     */
    private fun checkStoragePermission(activity: BaseActivity): Observable<Boolean> {
        return Observable.just(PermissionHelper.hasStoragePermissions(activity))
                .compose(RxTransformers.ioMainScheduler())
                .compose(RxTransformers.bindLifecycle(activity))
                .compose(RxTransformers.handleErrors(activity))
    }

    /**
     * Kept private; the nested observers reach it through their presenter field.
     */
    private fun downloadImage(activity: BaseActivity, url: String): Observable<File> {
        return ImageFileCache.loadImageFile(activity, url)
                .compose(RxTransformers.bindLifecycle(activity))
                .compose(RxTransformers.ioMainScheduler())
                .compose(RxTransformers.handleErrors(activity))
    }

    /**
     * Observes the permission Boolean for a save request and, when it is true, starts the
     * download.
     */
    class SaveImageObserver(private val view: DownloadView,
                            private val presenter: ImagePresenter,
                            private val activity: BaseActivity,
                            private val url: String)
        : ApiObserver<Boolean>() {

        override fun onSuccess(t: Boolean) {
            handlePermission(t)
        }

        private fun handlePermission(hasPermission: Boolean) {
            // A true value starts the download, whose own errors go to onSaveFailed rather than to
            // the permission path.
            if (hasPermission) { // 有存储的读写权限
                presenter.downloadImage(activity, url)
                        .subscribe(object : ApiObserver<File>() {
                            override fun onSuccess(t: File) {
                                view.onDownloadSuccess(t)
                            }

                            override fun onApiError(apiException: ApiException) {
                                view.onSaveFailed()
                            }
                        })
            } else { // 无存储的读写权限
                // Without permission no request is made; the view reports the missing permission.
                view.onStoragePermissionDenied()
            }
        }

        /**
         * Errors in the permission check are shown the same way as a refused permission.
         */
        override fun onApiError(apiException: ApiException) {
            view.onStoragePermissionDenied()
        }
    }

    class ShareImageObserver(private val view: DownloadView,
                             private val presenter: ImagePresenter,
                             private val activity: BaseActivity,
                             private val url: String)
        : ApiObserver<Boolean>() {

        override fun onSuccess(t: Boolean) {
            handlePermission(t)
        }

        /**
         * Same flow as SaveImageObserver, but a finished file goes to onShareFile and a failed
         * download to onShareFailed.
         */
        private fun handlePermission(hasPermission: Boolean) {
            // A true value starts the download, whose own errors go to onShareFailed rather than
            // to the permission path.
            if (hasPermission) {
                presenter.downloadImage(activity, url)
                        .subscribe(object : ApiObserver<File>() {
                            override fun onSuccess(t: File) {
                                view.onShareFile(t)
                            }

                            override fun onApiError(apiException: ApiException) {
                                view.onShareFailed()
                            }
                        })
            } else { // 无存储的读写权限
                // Without permission no request is made; the view reports the missing permission.
                view.onStoragePermissionDenied()
            }
        }

        /**
         * As in SaveImageObserver, a failed permission check is shown as a refused permission.
         */
        override fun onApiError(apiException: ApiException) {
            view.onStoragePermissionDenied()
        }
    }

}
