package com.taltemex.comboapks.ui.activity.contract

import com.taltemex.comboapks.ui.base.RootView
import java.io.File

/**
 * Saving and sharing a picture report through separate callbacks.
 */
interface DownloadView : RootView{
    //保存失败
    fun onSaveFailed()

    //下载成功
    fun onDownloadSuccess(file: File)

    //分享文件
    fun onShareFile(file: File)

    //分享失败
    fun onShareFailed()

    //无存储权限
    fun onStoragePermissionDenied()
}
