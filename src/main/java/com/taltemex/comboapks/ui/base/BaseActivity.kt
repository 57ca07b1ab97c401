/*
 * Base activity that wraps the incoming context with LocaleContextUtils before it is attached.
 * After the superclass onCreate it runs two overridable hooks, first initContent and then
 * initData.
 */
package com.taltemex.comboapks.ui.base

import android.content.Context
import android.os.Bundle
import com.taltemex.comboapks.utils.LocaleContextUtils

abstract class BaseActivity : com.trello.rxlifecycle3.components.support.RxAppCompatActivity() {

    protected val logTag: String by lazy { this.javaClass.simpleName }

    protected val mContext: BaseActivity by lazy { this@BaseActivity }
    protected val mActivity: BaseActivity by lazy { this@BaseActivity }

    /**
     * activity开始加载
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initContent runs before initData, so a subclass can set its views before any data code
        // uses them.
        initContent()
        initData()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextUtils.wrapContext(newBase))
    }

    protected open fun initContent() {}

    protected open fun initData() {}
}
