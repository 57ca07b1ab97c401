/*
 * Launches the app's screens: each public method asks the target activity for a ready Intent
 * through that activity's own factory and passes it to startActivity on the given context. The
 * object keeps no state, so calls are independent and may come in any order. The language screen
 * goes through a generic single-fragment host, described by a title and a fragment class. The
 * picture browser first packs its list and index into a config object with a builder.
 */
package com.taltemex.comboapks.ui.misc

import android.content.Context
import android.content.Intent
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.ui.activity.AppDetailActivity
import com.taltemex.comboapks.ui.activity.AppRecommendActivity
import com.taltemex.comboapks.ui.activity.CommonSingleActivity
import com.taltemex.comboapks.ui.activity.PictureBrowseActivity
import com.taltemex.comboapks.ui.activity.WebViewActivity
import com.taltemex.comboapks.ui.bean.FragSingleConfigBean
import com.taltemex.comboapks.ui.bean.PictureBean
import com.taltemex.comboapks.ui.bean.PictureSelectConfigBean.PictureSelectConfigBuilder
import com.taltemex.comboapks.ui.bean.RecommendType
import com.taltemex.comboapks.ui.fragment.LanguageFragment

object Navigator {
    /**
     * All five public openers launch through here, so a change to how intents are started applies
     * to every screen.
     */
    private fun startIntent(context: Context, intent: Intent) {
        context.startActivity(intent)
    }
    private fun startCommonSingle(context: Context, config: FragSingleConfigBean) {
        startIntent(context, CommonSingleActivity.createIntent(context, config))
    }
    /**
     * The title is resolved from resources with the caller's context at call time.
     */
    fun openLanguage(mContext: Context) {
        val title = mContext.getString(R.string.language)
        startCommonSingle(mContext,
                FragSingleConfigBean(title,
                        LanguageFragment::class.java))
    }
    fun openWebView(mContext: Context, url: String, analyticsParams: String, title: String) {
        startIntent(mContext, WebViewActivity.newIntent(mContext, url, analyticsParams, title))
    }
    fun openAppDetail(mContext: Context, appInfoBean: AppSummary, screenType: String) {
        startIntent(mContext, AppDetailActivity.createIntent(mContext, appInfoBean, screenType))
    }
    fun openPictureBrowser(mContext: Context, pictureBeanList: ArrayList<PictureBean>, selectIndex: Int) {
        val configBuilder = PictureSelectConfigBuilder()
        configBuilder.withPictureBeanList(pictureBeanList)
        configBuilder.withSelectIndex(selectIndex)
        startIntent(mContext, PictureBrowseActivity.newIntent(mContext, configBuilder.build()))
    }
    fun openAppRecommend(mContext: Context, appInfoBean: AppSummary, recommendType: RecommendType) {
        startIntent(mContext, AppRecommendActivity.newIntent(mContext, appInfoBean, recommendType))
    }
}
