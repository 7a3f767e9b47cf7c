/*
 * Shows how much cache the app holds and offers a row that clears it, under a transparent status
 * bar. onCreate sets the layout flags and status bar before setContentView and wires the title
 * bar's back action to finish. It then writes DataCleanManager's total cache size into a label.
 * Clicking the clear row clears all cache and reads the size again, so the label shows the result
 * of the clear.
 */
package com.obtafen.drivingrecord.ui.user

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obtafen.commonutils.DataCleanManager
import com.obtafen.drivingrecord.R
import m.mifan.ui.widget.TitleBarView

class SettingsActivity : AppCompatActivity(), TitleBarView.TitleBarEventsListenter {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setTransparentForWindow(this)
        setContentView(R.layout.activity_settings)
        val titleBarView = findViewById<TitleBarView>(R.id.titlebar)
        titleBarView.setTitleBarEventsListenter(this)
        findViewById<TextView>(R.id.tv_catch_size).text =
            DataCleanManager.getTotalCacheSize(this)
        findViewById<LinearLayout>(R.id.ll_clear_cache).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                DataCleanManager.clearAllCache(this@SettingsActivity)
                // Re-queries instead of writing a fixed zero, so the label shows whatever actually
                // remains.
                findViewById<TextView>(R.id.tv_catch_size).text =
                    DataCleanManager.getTotalCacheSize(this@SettingsActivity)
            }
        })
    }

    /**
     *获取版本号
     */
    private fun getVersionName(): String? {
        val packageManager = packageManager
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        var packInfo: PackageInfo? = null
        try {
            packInfo = packageManager.getPackageInfo(packageName, 0)
            // versionName comes from the manifest and may itself be null.
            return packInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // When the lookup fails, the trace is printed and the method falls through to return
            // null.
            e.printStackTrace()
        }
        return null
    }
    override fun rightIconEvent() {
    }

    /**
     * On Lollipop and later the status bar color is set to transparent; on KitKat the
     * translucent-status flag is used instead. Older versions are left unchanged.
     */
    private fun setTransparentForWindow(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,  //半透明
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }

    override fun backEvent() {
        finish()
    }
}
