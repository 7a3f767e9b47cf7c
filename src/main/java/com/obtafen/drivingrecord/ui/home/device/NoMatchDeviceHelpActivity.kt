/*
 * Help screen whose one button opens the system Wi-Fi settings and then closes the screen. A
 * tracking event is logged when the screen is created and another when the settings are opened.
 */
package com.obtafen.drivingrecord.ui.home.device

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.SNTActivity
import com.obtafen.platformapi.tools.SystemUtil
import com.dorbevo.eventtracking.EventTrackingApi
import m.mifan.ui.widget.PressTextView
import m.mifan.ui.widget.SimpleToolbar

class NoMatchDeviceHelpActivity : SNTActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_match_device_help)

        val toolbar = findViewById<SimpleToolbar>(R.id.viewToolbar)
        // The navigation icon behaves like the system back action.
        toolbar.setNavigationOnClickListener { view -> onBackPressed() }


        val typefaceBlack = Typeface.createFromAsset(assets, "fonts/avenirltstdblackoblique.otf")
        val typefaceHeavy = Typeface.createFromAsset(assets, "fonts/avenirltstdheavyoblique.otf")

        findViewById<TextView>(R.id.mstcd).typeface = typefaceHeavy
        findViewById<PressTextView>(R.id.viewActionButton).setOnClickListener {
            jumpToWifiSetting()
            // Finishing right after startActivity removes this screen from the back stack, so
            // returning from Wi-Fi settings goes to the screen below it.
            finish()
        }
        // This event is sent on every onCreate, including recreations after configuration changes.
        EventTrackingApi.getInstance().trackNormalEvent("00027", "2022", 1, "e1", "e2", "e3",
            SystemUtil.getUUID(this))
    }

    private fun jumpToWifiSetting() {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        startActivity(intent)
        // This is logged after the settings activity is started, once per button tap.
        EventTrackingApi.getInstance().trackNormalEvent("00028", "2022", 1, "e1", "e2", "e3",
            SystemUtil.getUUID(this))
    }
}
