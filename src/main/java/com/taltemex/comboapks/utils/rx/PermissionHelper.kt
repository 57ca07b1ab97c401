/*
 * Checks and requests Android runtime permissions, with shortcuts for the pair of external-storage
 * permissions. The checks read the current grant state synchronously through ContextCompat. The
 * requests return RxPermissions observables that do nothing until subscribed, and @CheckResult
 * flags a call whose result is ignored.
 */
package com.taltemex.comboapks.utils.rx

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.CheckResult
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

object PermissionHelper {

    private fun getRxPermissions(activity: FragmentActivity): com.tbruyelle.rxpermissions2.RxPermissions {
        // A new RxPermissions instance is built for each request rather than kept, so no state is
        // held between calls.
        return com.tbruyelle.rxpermissions2.RxPermissions(activity)
    }

    @CheckResult
    fun isPermissionGranted(mContext: Context, permission: String): Boolean {
        return androidx.core.content.ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED
    }

    @CheckResult
    fun requestPermissions(activity: FragmentActivity, vararg permissions: String): Observable<com.tbruyelle.rxpermissions2.Permission> {
        return getRxPermissions(activity).requestEach(*permissions)
    }

    @CheckResult
    fun requestStoragePermissions(activity: FragmentActivity): Observable<com.tbruyelle.rxpermissions2.Permission> {
        return requestPermissions(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @CheckResult
    fun hasStoragePermissions(mContext: Context): Boolean {
        // Both read and write must be granted; if either is denied, the result is false.
        return isPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) && isPermissionGranted(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
