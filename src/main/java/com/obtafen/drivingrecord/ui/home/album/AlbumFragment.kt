/*
 * Hosts the album screen, where a picker widget switches a child container between the camera
 * album and the local album. FragmentNavigation creates both on demand, keyed by their string ids.
 * The camera album opens from the picker only while a case is connected and not recording;
 * otherwise a toast or a confirmation dialog appears. Child fragments use AlbumActionCallback to
 * toggle selection mode and update the count.
 */
package com.obtafen.drivingrecord.ui.home.album

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.EventBroadcast
import com.obtafen.drivingrecord.ui.album.AlbumActionCallback
import com.obtafen.drivingrecord.ui.album.isNavigationFragment
import com.obtafen.drivingrecord.ui.album.newNavigationFragment
import com.obtafen.drivingrecord.ui.camera.album.CameraAlbumFragment
import com.obtafen.drivingrecord.ui.camera.album.STOP_RECORD_LOAD_ALBUM
import com.obtafen.dvr.widget.album.AlbumPickerWidget
import com.obtafen.dvr.widget.dialog.AlertThemeDialog
import com.obtafen.platformapi.tools.SystemUtil
import com.dorbevo.eventtracking.EventTrackingApi
import m.mifan.acase.core.CaseManager
import m.mifan.ui.widget.frgament.BaseFragment
import m.mifan.ui.widget.frgament.FragmentNavigation
import m.mifan.ui.widget.toast

class AlbumFragment : BaseFragment(), AlbumActionCallback {

    /**
     * Assigned in onViewInit. Calling cancelAllJob before that throws, because the lateinit is
     * still unset.
     */
    lateinit var fragmentNavigation: FragmentNavigation

    private var selectedText = ""

    override fun onViewInit() {
        super.onViewInit()
        selectedText = resources.getString(R.string.text_selected)

        val navigationPage = isNavigationFragment(this)

        // Only the camera and local ids are valid keys. Any other id passed to navigate throws
        // IllegalArgumentException.
        val onInstantiation: (Int) -> Fragment = {
            when (it) {
                R.string.text_camera -> {
                    newNavigationFragment<CameraAlbumFragment>(navigationPage)
                }
                R.string.text_local -> {
                    newNavigationFragment<LocalAlumFragment>(navigationPage)
                }
                else -> {
                    throw IllegalArgumentException("未支持的 fragment")
                }
            }
        }
        fragmentNavigation =
            FragmentNavigation(
                childFragmentManager,
                R.id.container,
                onInstantiation
            )
        val localText = R.string.text_local
        val defaultTab = if(navigationPage) localText else R.string.text_camera
        // The default tab opens without checkCameraAlbumEnable, so a default camera tab is shown
        // even with no case connected.
        fragmentNavigation.navigate(defaultTab)
        // The left tab always matches the default: local then camera on a navigation page,
        // otherwise camera then local.
        val leftTab = if(navigationPage) localText else R.string.text_camera
        val rightTab = if(navigationPage) R.string.text_camera else localText

        // The return value tells the widget whether the pick was accepted. A camera pick navigates
        // only if checkCameraAlbumEnable returns true, while a local pick always navigates.
        requireView().findViewById<AlbumPickerWidget>(R.id.viewAlbumPicker)
            .setAlbumName(defaultTab, leftTab, rightTab) {
                if (it == R.string.text_camera) {
                    return@setAlbumName if (checkCameraAlbumEnable()) {
                        fragmentNavigation.navigate(it)
                        true
                    } else {
                        false
                    }
                } else {
                    fragmentNavigation.navigate(it)
                    return@setAlbumName true
                }
            }
        // Records a tracking event with the device UUID on every view initialization.
        EventTrackingApi.getInstance().trackNormalEvent("00016","2026",1,"e1","e2","e3", SystemUtil.getUUID(context))
    }

    /**
     * Selection mode swaps the picker for the count label. Leaving it resets the label to the bare
     * selected text.
     */
    override fun onSelectionView(on: Boolean) {
        requireView().findViewById<TextView>(R.id.viewTextSelectCount).visibility =
            if (on) View.VISIBLE else View.GONE
        requireView().findViewById<AlbumPickerWidget>(R.id.viewAlbumPicker).visibility =
            if (on) View.GONE else View.VISIBLE
        if (!on) {
            requireView().findViewById<TextView>(R.id.viewTextSelectCount).text = selectedText
        }
    }

    fun cancelAllJob(){
        // The nullable cast turns a missing camera fragment into null, and then nothing is
        // cancelled.
        val albumCameraFragment=fragmentNavigation.getFragment(R.string.text_camera) as CameraAlbumFragment?
        albumCameraFragment?.cancelAllJob()
    }

    override fun onStart() {
        super.onStart()
        checkDeviceRecordStatus()
    }

    override fun layout(): Int {
        return R.layout.frg_album
    }

    /**
     * For example, 3 selected shows "3 " followed by the selected text, and 0 shows the selected
     * text alone.
     */
    override fun onItemSelectedChange(selectedCount: Int) {
        requireView().findViewById<TextView>(R.id.viewTextSelectCount).text =
            if (selectedCount > 0) "$selectedCount $selectedText" else selectedText
    }

    private fun checkDeviceRecordStatus() {
        if (!this::fragmentNavigation.isInitialized) {
            return
        }
    }

    private fun checkCameraAlbumEnable(): Boolean {
        if (CaseManager.isEmpty()) {
            toast(R.string.tips_notconnected_device)
            return false
        }

        // While recording, this returns false at once and leaves navigation to the dialog.
        // Confirming marks the camera tab selected, broadcasts STOP_RECORD_LOAD_ALBUM, and opens
        // the camera album with that flag set true in a bundle.
        if (CaseManager.getActiveCase().isRecording) {
            AlertThemeDialog(requireContext())
                .setMessage(R.string.tips_camera_album_enable)
                .setCancelable2(false)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes) { _, _ ->
                        requireView().findViewById<AlbumPickerWidget>(R.id.viewAlbumPicker)
                            .setSelectedAlbumName(R.string.text_camera)
                        EventBroadcast.broadcast(STOP_RECORD_LOAD_ALBUM)
                        fragmentNavigation.navigate(
                            R.string.text_camera,
                            bundleOf("STOP_RECORD_LOAD_ALBUM" to true)
                        )
                        true
                    }.show()
            return false
        } else {
            return true
        }
    }
}
