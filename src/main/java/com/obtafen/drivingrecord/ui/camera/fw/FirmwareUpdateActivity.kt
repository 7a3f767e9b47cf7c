/*
 * Hosts the firmware screens in viewContainer, one fragment at a time. open() starts it with the
 * firmware path as the "fwFile" extra. onCreate shows FwDownloadFragment, and when that extra is
 * present it replaces it with FwUpgradeFragment for that path. changeView lets a fragment switch
 * screens later.
 */
package com.obtafen.drivingrecord.ui.camera.fw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obtafen.drivingrecord.R
import m.mifan.ui.widget.frgament.BaseFragment

class FirmwareUpdateActivity : AppCompatActivity() {

    companion object {
        fun open(context: Context, fwFile: String) {
            val intent = Intent(context, FirmwareUpdateActivity::class.java)
            intent.putExtra("fwFile", fwFile)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_firmware_update)

        // The download screen is placed first; when there is a path, the asynchronous commit in
        // upgradeView replaces it once the transaction queue runs.
        changeView(false)

        intent?.let {
            it.getStringExtra("fwFile")
                ?.let { path ->
                    upgradeView(path)
                }
        }
    }

    private fun upgradeView(fwFile: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.viewContainer, FwUpgradeFragment(fwFile))
            .commit()
    }

    /**
     * commitNow finishes the swap before this returns, unlike the queued commit in upgradeView.
     */
    fun changeView(upgrade: Boolean) {
        val view: BaseFragment = if (upgrade) {
            FwUpgradeFragment(intent?.getStringExtra("fwFile") ?: "")
        } else {
            FwDownloadFragment()
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.viewContainer, view)
            .commitNow()
    }
}
