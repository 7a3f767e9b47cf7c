/*
 * Splash screen that waits 800 ms and then routes by the first_launch preference. When it is unset
 * or true, login opens marked as a first run. Otherwise the main screen opens, with the message
 * list on top when the launch bundle asks for it. The delayed task is removed again in onDestroy.
 */
package com.obtafen.drivingrecord.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler

import com.obtafen.drivingrecord.MainActivity
import com.obtafen.drivingrecord.NotificationBroadcast
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import com.obtafen.drivingrecord.ui.message.MessageListActivity
import com.obtafen.platformapi.user.IUserManager
import com.obtafen.platformapi.user.UserManager

class LauncherActivity : SNTActivity() {

    private val handler = Handler()
    val userManager: IUserManager = UserManager.getInstance()


    private val sp: SharedPreferences by lazy {
        getSharedPreferences(this.packageName, Context.MODE_PRIVATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)

        // Both branches call finish(), so going back from the next screen skips the splash.
        handler.postDelayed({
            if (sp.getBoolean("first_launch", true)) {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("isFirst", true)
                startActivity(intent)
                finish()
            } else {
                // A notification tapped while the app was not running opens the message list above main.
                val launch = intent.getBundleExtra(NotificationBroadcast.EXTRA_BUNDLE)?.getString(NotificationBroadcast.LaunchAction)
                if (launch == NotificationBroadcast.LaunchIntent_MessageListActivity_Action) {
                    // Started as one back stack: MainActivity sits below the message list, so back
                    // returns to main.
                    startActivities(arrayOf(Intent(this, MainActivity::class.java), Intent(this, MessageListActivity::class.java)))
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                finish()
            }
        }, 800)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending 800 ms task so it cannot start screens after the splash is destroyed.
        handler.removeCallbacksAndMessages(null)
    }


}
