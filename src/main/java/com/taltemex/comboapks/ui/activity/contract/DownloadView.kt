package com.taltemex.comboapks.ui.activity.contract

import com.taltemex.comboapks.ui.base.RootView
import java.io.File

/**
 * Success and install are separate callbacks, so a finished file is not installed by itself.
 */
interface DownloadView : RootView{
    //显示加载中view
    fun showLoading()

    //下载成功
    fun onDownloadSuccess(file: File)

    //安装文件
    fun onInstallFile(file: File)

    //下载失败
    fun onDownloadFailed()

    //隐藏loading
    fun hideLoading()
}
