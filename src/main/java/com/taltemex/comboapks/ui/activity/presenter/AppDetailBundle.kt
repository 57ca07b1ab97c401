package com.taltemex.comboapks.ui.activity.presenter

import com.taltemex.comboapks.model.net.bean.AppInfo
import com.taltemex.comboapks.model.net.bean.AppSummary

/**
 * 应用详情bundle
 */
class AppDetailBundle(val appDetailInfoBean: AppInfo, val similarAppInfoList: List<AppSummary>,
                      val developerAppInfoList: List<AppSummary>)
