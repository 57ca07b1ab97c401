/*
 * Handles two main-screen actions. The first requests storage permission and shows a toast when
 * none of the requested permissions is granted. The second shows a single-choice dialog for
 * picking the server IP configuration. The permission flow keeps one flag, permissionGranted,
 * which is reset when a request is subscribed, set by any granted result and read when the stream
 * completes. Picking a different IP saves it, clears the API client and restarts the app.
 */
package com.taltemex.comboapks.ui.activity.presenter

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.prefs.AppPreferences
import com.taltemex.comboapks.ui.activity.contract.PageView
import com.taltemex.comboapks.ui.base.BaseActivity
import com.taltemex.comboapks.ui.base.RootViewHolder
import com.taltemex.comboapks.ui.bean.IpConfig
import com.taltemex.comboapks.utils.AppUtils
import com.taltemex.comboapks.utils.rx.ApiObserver
import com.taltemex.comboapks.utils.rx.PermissionHelper
import com.taltemex.comboapks.utils.totast.Duration
import com.taltemex.comboapks.utils.totast.ToastUtils
import app.net.client.ApiClient
import io.reactivex.disposables.Disposable

class MainActPresenter : RootViewHolder<PageView>() {
    private var permissionGranted = false

    fun requestStoragePermission(activity: BaseActivity) {
        rootView?.run {
            PermissionHelper.requestStoragePermissions(activity).subscribe(object : ApiObserver<com.tbruyelle.rxpermissions2.Permission>() {
                override fun onApiError(apiException: ApiException) {
                }

                // Runs after all results have arrived; an error ends the stream without
                // onComplete, so in that case no toast appears.
                override fun onComplete() {
                    super.onComplete()
                    // 用户拒绝
                    if (!permissionGranted) {
                        ToastUtils.showToast(activity, activity.getString(R.string.read_write_permission_prompt),
                                Duration.Long)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Reset for each request, so a grant from an earlier request cannot hide a
                    // refusal now.
                    permissionGranted = false
                }

                // One granted permission is enough: with two requested and one granted, the flag
                // ends up true and no toast follows.
                override fun onSuccess(t: com.tbruyelle.rxpermissions2.Permission) {
                    // 权限通过
                    if (t.granted && !permissionGranted) {
                        permissionGranted = true
                    }
                }

            })
        }
    }

    /**
     * 更换IP的dialog
     */
    fun showChangeIpDialog(mContext: Context) {
        rootView?.run {
            val ipNameList = mutableListOf<String>()
            val ipConfigList = mutableListOf<IpConfig>()
            var pos = 0
            val curIp = AppPreferences.getInstance().getIpConfig()
            // Both lists are filled in enum order, so the dialog index idx maps straight to
            // ipConfigList[idx]. pos stays 0 if the saved config matches no entry, which
            // preselects the first item.
            IpConfig.values().forEachIndexed { index, ipConfig ->
                if (ipConfig == curIp) pos = index
                ipNameList.add(mContext.getString(ipConfig.ipValueRes))
                ipConfigList.add(ipConfig)
            }

            MaterialDialog(mContext).show {
                title(R.string.ip_debug_title)
                listItemsSingleChoice(items = ipNameList, initialSelection = pos) { _, idx, _ ->
                    val idxIp = ipConfigList[idx]
                    // Choosing the current config again does nothing. The new config is stored
                    // before the client is cleared and the app restarts.
                    if (idxIp != curIp) {
                        AppPreferences.getInstance().setIpConfig(idxIp)
                        ApiClient.clear()
                        AppUtils.restartApp(mContext)
                    }
                }
            }
        }
    }
}
