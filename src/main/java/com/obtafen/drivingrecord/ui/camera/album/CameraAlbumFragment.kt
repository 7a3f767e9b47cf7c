/*
 * Shows a camera's remote album in three tabs (emergency, normal video, photo). The page data work
 * goes to a CameraAlbumViewModel that the fragment creates, and that model reports back through
 * the Event callbacks. Click listeners send user actions to the view model: open the download
 * list, toggle selection, download or delete the selection. Its callbacks come back as enabled
 * states, alpha, a badge count, a loading dialog and toasts. selectionView is the single switch
 * for selection mode, and onBackPressed and the bottom-bar actions also pass through it.
 */
package com.obtafen.drivingrecord.ui.camera.album

import android.content.Intent
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.viewpager.widget.ViewPager
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.fragment.RemoteAlbumFragment
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.page.PageFragmentController
import com.obtafen.drivingrecord.ui.album.page.RemoteAlbumPageDelegate
import com.obtafen.drivingrecord.ui.album.preview.MediaPreviewActivity
import com.obtafen.drivingrecord.ui.home.device.checkConnectToDevice
import com.obtafen.dvr.widget.dialog.AlertThemeDialog
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.frg_camera_album.*
import m.mifan.ui.widget.LoadingDialog
import m.mifan.ui.widget.dp
import m.mifan.ui.widget.toast

class CameraAlbumFragment : RemoteAlbumFragment(), CameraAlbumViewModel.Event {

    /**
     * Assigned at the start of onViewInit, so any click listener or Event callback that arrives
     * before then would hit an uninitialized lateinit.
     */
    private lateinit var viewModel: CameraAlbumViewModel

    /**
     * Built on first use because it needs a context, which only exists once the fragment is
     * attached; NONE assumes every access comes from the main thread.
     */
    protected val loadingDialog: LoadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog(requireContext())
    }

    override fun getDelegate(): RemoteAlbumPageDelegate = viewModel

    override val tabLayoutView: TabLayout
        get() = viewTabLayout

    override val viewPagerView: ViewPager
        get() = viewViewPager

    override val titles: IntArray
        get() = intArrayOf(
            R.string.text_emr,
            R.string.text_video_normal,
            R.string.text_photo
        )

    /**
     * The view model is created before super.onViewInit because getDelegate returns it, so any
     * delegate lookup during base setup finds it assigned.
     */
    override fun onViewInit() {
        viewModel = CameraAlbumViewModel(this, requireContext())

        super.onViewInit()
        changeView(isNavigationPage)
        // The download list opens only when checkConnectToDevice returns true.
        viewActionDownload.setOnClickListener {
            if (checkConnectToDevice(requireContext())) {
                startActivity(Intent(it.context, DownloadListActivity::class.java))
            }
        }
        // The button's isSelected flag holds the current mode, so each tap flips it.
        viewActionSelection.setOnClickListener {
            selectionView(!it.isSelected)
        }
        viewActionBottomBarDownload.setOnClickListener {
            // The selection is read before selectionView(false), since that call tells the view
            // model selection has ended, which may clear the list.
            val mediaList = viewModel.selectedMediaItems
            selectionView(false)
            viewModel.download(mediaList)
        }
        viewActionBottomBarDelete.setOnClickListener {
            AlertThemeDialog(requireContext())
                .setMessage(R.string.tips_remove_media_file)
                .setPositiveButton(R.string.text_delete) { _, _ ->
                    val mediaList = viewModel.selectedMediaItems
                    // Same order as the download action: the list is taken before selection mode
                    // is left.
                    selectionView(false)
                    viewModel.deleteMedia(mediaList, isNavigationPage)
                    true
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        // Called last, after every listener is wired, so callbacks it triggers can update fully
        // set-up views.
        viewModel.initialize(this, isNavigationPage)
    }

    /**
     * On a navigation page, the download group is pinned to the parent start with a 10dp start
     * margin, and the tab bar sits between it and the vertical divider. Otherwise the group ends
     * at the divider with a 10dp end margin, and the pager's bottom margin drops to 0.
     */
    private fun changeView(isNavigationPage: Boolean) {
        if (!isNavigationPage) {
            viewViewPager.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = 0
            }
        }
        viewGroupDownload.updateLayoutParams<ConstraintLayout.LayoutParams> {
            if (isNavigationPage) {
                marginStart = viewGroupDownload.dp(10)
                marginEnd = 0
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToStart = ConstraintLayout.LayoutParams.UNSET
                // the tab bar then takes the room from the download group to the end
                (viewTabLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                    startToStart = ConstraintLayout.LayoutParams.UNSET
                    startToEnd = R.id.viewGroupDownload
                    endToStart = R.id.viewLineVISection
                }
            } else {
                marginStart = 0
                marginEnd = viewGroupDownload.dp(10)
                startToStart = ConstraintLayout.LayoutParams.UNSET
                endToStart = R.id.viewLineVISection
            }
        }
    }

    /**
     * Entering selection shows the bottom bar and hides the download group. Both bar actions start
     * disabled at 0.5 alpha until onItemSelectChange reports at least one item. Back is hooked
     * only while selecting.
     */
    override fun selectionView(selection: Boolean) {
        super.selectionView(selection)
        hookBackPressed(selection)
        viewActionSelection.isSelected = selection
        viewActionBottomBar.isVisible = selection
        viewGroupDownload.isGone = selection
        viewActionBottomBarDownload.isEnabled = !selection
        viewActionBottomBarDownload.alpha = if (!selection) 1f else 0.5f
        viewActionBottomBarDelete.isEnabled = !selection
        viewActionBottomBarDelete.alpha = if (!selection) 1f else 0.5f
        viewModel.onSelection(selection)
    }

    override fun onBackPressed() {
        // Base handling runs first, then selection mode is always left.
        super.onBackPressed()
        selectionView(false)
    }

    override fun onSetPageFragmentController(pageFragmentController: PageFragmentController) {
        super.onSetPageFragmentController(pageFragmentController)
        // Each page controller is also given to the view model so it can drive that page.
        viewModel.addPageController(pageFragmentController)
    }

    override fun onDownloadTaskSizeChange(size: Int) {
        viewTextBadge.setBadgeNumber(size)
    }

    override fun onDownloadButtonEnable(enable: Boolean) {
        viewGroupDownload.isEnabled = enable
        viewGroupDownload.alpha = if (enable) 1.0f else 0.5f
    }

    /**
     * A count of 0 disables both bar actions at 0.5 alpha; a count of 3 enables them at full
     * alpha.
     */
    override fun onItemSelectChange(number: Int) {
        itemSelectedChange(number)
        val enable = number > 0
        viewActionBottomBarDownload.isEnabled = enable
        viewActionBottomBarDownload.alpha = if (enable) 1.0f else 0.5f
        viewActionBottomBarDelete.isEnabled = enable
        viewActionBottomBarDelete.alpha = if (enable) 1.0f else 0.5f
    }

    /**
     * Gates the download-list and selection buttons, for example while the album cannot be used.
     */
    override fun onAlbumEnable(enable: Boolean) {
        viewActionDownload.isEnabled = enable
        viewActionDownload.alpha = if (enable) 1.0f else 0.5f
        viewActionSelection.isEnabled = enable
        viewActionSelection.alpha = if (enable) 1.0f else 0.5f
    }

    override fun onShowLoading(loading: Boolean) {
        loadingDialog.invoke(loading)
    }

    override fun onShowMessage(message: Int) {
        toast(message)
    }

    override fun layout(): Int {
        return R.layout.frg_camera_album
    }

    override fun onItemClick(index: Int, item: AlbumMediaItem) {
        super.onItemClick(index, item)
        // Opens the preview for the tapped item after the base class handles the click.
        MediaPreviewActivity.open(requireContext(), item)
    }

    fun cancelAllJob() {
        // Only the view model's album-loading job is cancelled here.
        viewModel.cancelLoadAlbumJob()
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // Refreshes the album enable state each time the fragment resumes, so button states match
        // the current condition.
        viewModel.updateAlbumEnableState()
    }
}
