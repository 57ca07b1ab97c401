/*
 * Base activity for toolbar screens. It applies an optional theme before creation. Through the
 * initContent hook it then colours the status bar, sets the layout from getLayoutId, wires
 * listeners and registers with EventBusHelper, and it unregisters in onDestroy. Every resume
 * reports the screen to FirebaseUtils under the class's simple name. When usesTransition returns
 * true, startActivity and finish replace the window transition with vertical enter and close
 * animations.
 */
package com.taltemex.comboapks.ui.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.taltemex.comboapks.R
import com.taltemex.comboapks.ui.firebase.FirebaseUtils
import com.taltemex.comboapks.utils.IconicsUtils
import app.eventbus.SettingStatusEvent
import app.eventbus.EventBusHelper
import com.jaeger.library.StatusBarUtil
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseToolbarActivity : BaseActivity() {

    override fun finish() {
        super.finish()
        if (usesTransition()) {
            playExitAnimation()
        }
    }

    protected open fun usesTransition(): Boolean {
        return false
    }

    override fun initContent() {
        super.initContent()
        initStatusBar()
        setContentView(getLayoutId())
        initListeners()
        EventBusHelper.register(this)
    }

    open fun initStatusBar() {
        // Colours the status bar white at alpha 100 of 255.
        StatusBarUtil.setColor(mActivity, Color.WHITE, 100)
    }

    open fun initListeners() {}
    protected abstract fun getLayoutId(): Int

    open protected fun getActivityThemeResId():Int
        = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        val themeResId = getActivityThemeResId()
        // The theme must be set before super.onCreate, because BaseActivity.onCreate calls
        // initContent, which inflates the layout through setContentView. A zero id leaves the
        // current theme unchanged.
        if (0 != themeResId) {
            mContext.setTheme(themeResId)
        }
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    /**
     * This function executes every time an activity is resumed.
     */
    open fun trackScreen() {
        FirebaseUtils.setCurrentScreen(mActivity, logTag, logTag)
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // overridePendingTransition applies to the transition just started, so it must come after
        // super.startActivity, and likewise after super.finish.
        if (usesTransition()) {
            playEnterAnimation()
        }

    }

    private fun playExitAnimation() {
        overridePendingTransition(R.anim.anim_motionless, R.anim.anim_vertical_close)
    }

    private fun playEnterAnimation() {
        overridePendingTransition(R.anim.anim_vertical_enter, R.anim.anim_motionless)
    }

    protected fun setupToolbar(toolbar: Toolbar?) {
        // A null toolbar is ignored; otherwise its navigation icon becomes a back arrow that calls
        // onBackPressed.
        if (toolbar == null) {
            return
        }
        toolbar.navigationIcon = IconicsUtils.createSizedIcon(mContext, GoogleMaterial.Icon.gmd_arrow_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSettingStatusEvent(settingStatusEvent: SettingStatusEvent) {}

}
