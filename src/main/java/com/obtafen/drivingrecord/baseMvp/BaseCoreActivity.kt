/*
 * Extends BaseActivity with the setup shared by the contract-view screens. onCreate takes the
 * theme builder, starts push handling, then has the subclass apply its theme through renderTheme.
 * onResume and onPause bracket each visit with analytics page start and end calls under
 * uMengPageName. The loading indicator is one lazily built dialog, driven by showLoading and
 * dismissLoading, and onDestroy also calls dismissLoading.
 */
package com.obtafen.drivingrecord.baseMvp

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.view.WindowManager
import com.obtafen.commonutils.ThemeBuilder
import com.obtafen.platformapi.user.UserManager
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import m.mifan.ui.widget.LoadingDialog

abstract class BaseCoreActivity<P : BasePresenter<IModel, V>, V : IContractView<Any>> :
        BaseActivity<P, V>(), IContractView<Any> {

    var themeFactory: ThemeBuilder? = null

    /**
     * Subclasses set their own name. It must stay the same between onResume and onPause so the
     * page start and end calls match.
     */
    protected var uMengPageName = "CoreBase"

    protected var userManager: UserManager = UserManager.getInstance() as UserManager

    /**
     * The dialog is built on first use with no locking, so touch it only from the main thread.
     */
    protected val myLoadingDialog: LoadingDialog by lazy(LazyThreadSafetyMode.NONE) { LoadingDialog(this) }

    protected abstract fun renderTheme()

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so it is already non-null while that call runs.
        themeFactory = ThemeBuilder.getInstance()
        super.onCreate(savedInstanceState)
        PushAgent.getInstance(this).onAppStart()
        renderTheme()
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(uMengPageName)
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(uMengPageName)
        MobclickAgent.onPause(this)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
    }


    override fun setTransparentForWindow(activity: Activity) {
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            activity.window.statusBarColor = Color.TRANSPARENT
        } else if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun showLoading(loadingTips: String?) {
        myLoadingDialog(true)
    }

    override fun dismissLoading() {
        myLoadingDialog(false)
    }

}
