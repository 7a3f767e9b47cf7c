/*
 * Runs a firmware upgrade for the path stored in its arguments and shows the outcome. When the
 * view is ready, it builds a FwUpgradeViewModel from itself and the context and passes itself to
 * initialize. Only then does it call updateFirmware with the path. Through the Event callbacks,
 * progress updates the percentage text. Completion replaces that text with a success or failure
 * icon, title and tip, plus a button that closes the activity.
 */
package com.obtafen.drivingrecord.ui.camera.fw

import android.graphics.drawable.RotateDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.obtafen.drivingrecord.R
import m.mifan.ui.widget.PressTextView
import m.mifan.ui.widget.frgament.BaseFragment
import m.mifan.ui.widget.toast

class FwUpgradeFragment(): BaseFragment(), FwUpgradeViewModel.Event {

    // The path travels in the arguments, so the fragment manager can rebuild the fragment.
    constructor(fwFile: String) : this() {
        arguments = Bundle().apply { putString("fwFile", fwFile) }
    }

    private val fwFile: String get() = arguments?.getString("fwFile") ?: ""

    private lateinit var viewModel: FwUpgradeViewModel

    override fun onViewInit() {
        super.onViewInit()
        // A new view model is built each time the view is initialised.
        viewModel = FwUpgradeViewModel(this, requireContext())


        requireView().findViewById<PressTextView>(R.id.viewActionIKnow).setOnClickListener {
            activity?.finish()
        }

        viewModel.initialize(this)


        viewModel.updateFirmware(fwFile)
    }

    override fun layout(): Int {
        return R.layout.frg_firmware_upgrade
    }

    override fun onShowLoading(work: Boolean) {

    }

    override fun onShowMessage(msg: Int) {

    }

    /**
     * Uses requireView, so it must run while the view exists. The spinner's rotation end is set to
     * 0 degrees only when its indeterminate drawable is a RotateDrawable.
     */
    private fun changeViewStatus(success: Boolean) {
        val progressView = requireView().findViewById<ProgressBar>(R.id.viewIconLoading)
        (progressView.indeterminateDrawable as? RotateDrawable)?.let {
            it.setToDegrees(0f)
        }

        val statusIcon = requireView().findViewById<ImageView>(R.id.viewIconStatus)
        statusIcon.visibility = View.VISIBLE
        requireView().findViewById<PressTextView>(R.id.viewActionIKnow).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.viewTextProgress).visibility = View.GONE
        val iconResId: Int
        val textResId: Int
        val tipResId: Int
        // Success recolors the tip text and failure recolors the title; the other text keeps its
        // layout color.
        if (success) {
            iconResId = R.drawable.ic_firmware_update_success
            textResId = R.string.text_firmware_update_successed
            tipResId = R.string.tips_firmware_update_successed
            requireView().findViewById<TextView>(R.id.viewTextTips).setTextColor(resources.getColor(R.color.colorTextSecondary))
        } else {
            iconResId = R.drawable.ic_firmware_update_failure
            textResId = R.string.text_firmware_update_failed
            tipResId = R.string.tips_firmware_update_failed
            requireView().findViewById<TextView>(R.id.viewTextTitle).setTextColor(resources.getColor(R.color.colorActivated))
        }
        statusIcon.setImageResource(iconResId)
        requireView().findViewById<TextView>(R.id.viewTextTitle).setText(textResId)
        requireView().findViewById<TextView>(R.id.viewTextTips).setText(tipResId)
    }

    override fun onShowMessage(msg: String) {
        toast(msg)
    }

    override fun onUploadProgress(progress: Int) {
        // Writes the raw value with a percent sign, so 42 shows as 42%.
        requireView().findViewById<TextView>(R.id.viewTextProgress).text = "$progress%"
    }

    override fun onUpgradeComplete(success: Boolean) {
        changeViewStatus(success)
    }
}
