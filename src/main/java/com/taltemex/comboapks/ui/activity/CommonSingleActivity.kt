/*
 * Shows one fragment, chosen at runtime, under a toolbar. A caller builds the launch intent with
 * createIntent, which carries a FragSingleConfigBean. initData then reads that bean, creates the
 * configured fragment, sets the toolbar title, puts the fragment in the frame and lets the
 * fragment add its toolbar menu. initData relies on the views that initContent binds.
 */
package com.taltemex.comboapks.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.taltemex.comboapks.R
import com.taltemex.comboapks.ui.base.BaseToolbarActivity
import com.taltemex.comboapks.ui.base.ErrorFragment
import com.taltemex.comboapks.ui.base.ToolbarFragment
import com.taltemex.comboapks.ui.bean.FragSingleConfigBean
import com.taltemex.comboapks.utils.FragmentUtils

class CommonSingleActivity : BaseToolbarActivity() {
    
    private lateinit var toolbar: Toolbar
    private lateinit var frameLayout: FrameLayout
    private var fragment: ToolbarFragment? = null

    override fun initContent() {
        super.initContent()
        toolbar = findViewById(R.id.tool_bar)
        frameLayout = findViewById(R.id.frame_layout)
    }

    override fun initData() {
        super.initData()
        setupToolbar(toolbar)
        // With no config extra, the method returns after the toolbar setup, leaving the frame
        // empty and the title unset.
        val config: FragSingleConfigBean = intent?.getParcelableExtra(KEY_SINGLE_FRAGMENT_PARAM) ?: return
        // Instantiate the configured fragment class, falling back to the error fragment
        try {
            // Needs a public no-argument constructor; a failure, or a class that isn't a
            // ToolbarFragment, falls into the catch and shows ErrorFragment instead.
            fragment = config.clazz.newInstance() as ToolbarFragment
        } catch (e: Exception) {
            e.printStackTrace()
            fragment = ErrorFragment.newInstance()
        }
        toolbar.title = config.title
        fragment?.setFragSingleConfig(config)
        // Both branches above assign the fragment, so the non-null assertion holds here.
        FragmentUtils(supportFragmentManager).replaceFragment(frameLayout, fragment!!)
        fragment?.initToolbarMenu(mContext, toolbar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_single
    }

    companion object {
        private const val KEY_SINGLE_FRAGMENT_PARAM = "key_single_fragment_param"

        fun createIntent(context: Context, fragSingleConfigBean: FragSingleConfigBean): Intent {
            val intent = Intent(context, CommonSingleActivity::class.java)
            intent.putExtra(KEY_SINGLE_FRAGMENT_PARAM, fragSingleConfigBean)
            return intent
        }
    }
}
