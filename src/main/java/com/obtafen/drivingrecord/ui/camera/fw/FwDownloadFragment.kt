/*
 * Holds the first firmware screen: the toolbar's navigation closes the host activity, and the
 * download action asks the host to swap in the upgrade screen.
 */
package com.obtafen.drivingrecord.ui.camera.fw

import com.obtafen.drivingrecord.R
import m.mifan.ui.widget.PressTextView
import m.mifan.ui.widget.SimpleToolbar
import m.mifan.ui.widget.frgament.BaseFragment

class FwDownloadFragment : BaseFragment() {

    override fun onViewInit() {
        super.onViewInit()

        requireView().findViewById<SimpleToolbar>(R.id.viewToolbar)
            .setNavigationOnClickListener {
                activity?.finish()
            }

        requireView().findViewById<PressTextView>(R.id.viewActionDownload)
            .setOnClickListener {
                nextUI()
            }
    }

    /**
     * Does nothing when the fragment is detached or hosted by another activity.
     */
    private fun nextUI() {
        activity?.let {
            if (it is FirmwareUpdateActivity) {
                it.changeView(true)
            }
        }
    }

    override fun layout(): Int {
        return R.layout.frg_firmware_download
    }
}
