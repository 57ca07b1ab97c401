/*
 * Base fragment that inflates its layout once and keeps that view for reuse when the view is
 * recreated. It registers with EventBusHelper each time a view is created and unregisters when the
 * view is destroyed. lazyLoad runs only once, the first time the fragment has a view while its
 * user-visible hint is true, whether that happens in onViewCreated or in setUserVisibleHint. Later
 * visible hints call onVisible instead. Subclasses supply getLayoutId and may override initView,
 * lazyLoad and onVisible.
 */
package com.taltemex.comboapks.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.taltemex.comboapks.utils.log.AppLogger
import app.eventbus.SettingStatusEvent
import app.eventbus.EventBusHelper
import java.util.HashMap
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : com.trello.rxlifecycle3.components.support.RxFragment() {
    protected lateinit var mContext: Context

    protected lateinit var mActivity: FragmentActivity

    private var rootView: View? = null
    private var lazyLoaded = false
    private var cachedViews: HashMap<*, *>? = null

    protected abstract fun getLayoutId(): Int

    protected val logTag: String by lazy { this.javaClass.simpleName }

    protected open fun initView(rootView: View) {
        AppLogger.log(logTag, "initView")
    }

    protected open fun lazyLoad() {
        AppLogger.log(logTag, "onLazyLoad")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = activity!!
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }

        // The cached view may still sit in its previous container, and it is detached here so the
        // fragment can attach it again.
        val parentView = rootView!!.parent
        if (parentView is ViewGroup) {
            parentView.removeView(rootView)
        }

        // This pairs with the unregister in onDestroyView, so each view lifetime registers once.
        EventBusHelper.register(this)
        initView(rootView!!)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBusHelper.unregister(this)
        clearCachedViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This handles a hint that was set true before any view existed, because
        // setUserVisibleHint returned early in that case.
        if (userVisibleHint && !lazyLoaded) {
            lazyLoaded = true
            lazyLoad()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Without a view, initView has not run yet, so loading is deferred to onViewCreated.
        if (view == null) {
            return
        }

        if (isVisibleToUser) {
            if (!lazyLoaded) {
                lazyLoaded = true
                lazyLoad()
            } else {
                onVisible()
            }
        }
    }

    protected open fun onVisible() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSettingStatusEvent(settingStatusEvent: SettingStatusEvent) {}

    public open fun clearCachedViews() {
        this.cachedViews?.clear()
    }

}
