/*
 * Shows the album of media stored on the phone as three tabbed pages, with a download entry and a
 * multi-select mode for sharing and deleting. A LocalAlbumViewModel is built by reflection in
 * onViewInit and serves as the page delegate. It reports back through the Event callbacks, which
 * update loading, the download badge, button state and messages. Selection mode flows through
 * selectionView, which swaps the bottom bar for the download controls, hooks back handling and
 * informs the view model. A delete that hits a RecoverableSecurityException is repeated in
 * onActivityResult once the system prompt returns OK.
 */
package com.obtafen.drivingrecord.ui.home.album

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.gpsmap.GpsVideoPlayActivity
import com.obtafen.drivingrecord.ui.album.MediaIntentHelper
import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.obtafen.drivingrecord.ui.album.fragment.AlbumFragment
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.page.AlbumPageDelegate
import com.obtafen.drivingrecord.ui.album.page.PageFragmentController
import com.obtafen.drivingrecord.ui.album.preview.MediaPreviewActivity
import com.obtafen.drivingrecord.ui.camera.album.DownloadListActivity
import com.obtafen.drivingrecord.ui.home.device.checkConnectToDevice
import com.obtafen.dvr.widget.dialog.AlertThemeDialog
import com.obtafen.platformapi.tools.SystemUtil
import com.goodapp.camera.gpsparser.GPSParser
import com.google.android.material.tabs.TabLayout
import com.dorbevo.eventtracking.EventTrackingApi
import kotlinx.android.synthetic.main.frg_local_album.view.*
import m.mifan.acase.core.viewmodel.LifecycleViewModel
import m.mifan.ui.widget.dp
import m.mifan.ui.widget.toast

class LocalAlumFragment : AlbumFragment(), LocalAlbumViewModel.Event {

    override val tabLayoutView: TabLayout
        get() = requireView().viewTabLayout

    override val viewPagerView: ViewPager
        get() = requireView().viewViewPager

    /**
     * Tab titles in page order; the pager and tab bar read these three entries as the tabs.
     */
    override val titles: IntArray
        get() = intArrayOf(R.string.text_emr, R.string.text_video_normal, R.string.text_photo)

    /**
     * Lateinit because it is assigned only in onViewInit; anything reading it earlier throws,
     * which is why onFragmentResume checks isInitialized.
     */
    private lateinit var viewModel: LocalAlbumViewModel

    override fun getDelegate(): AlbumPageDelegate = viewModel

    override fun layout(): Int {
        return R.layout.frg_local_album
    }

    override fun onViewInit() {
        // Assigned before super.onViewInit so that getDelegate, which returns this lateinit field,
        // already has a value if the base class asks for it during its own setup.
        viewModel = LocalAlbumViewModel::class.java.newInstance(this, requireContext())
        super.onViewInit()

        changeView(isNavigationPage)

        requireView().viewActionDownload.setOnClickListener { view ->
            if (checkConnectToDevice(requireContext())) {
                startActivity(Intent(view.context, DownloadListActivity::class.java))
            }
        }

        requireView().viewActionSelection.setOnClickListener { view ->
            selectionView(!view.isSelected)
        }
        // Delete asks for confirmation first. The completion callback leaves selection mode only
        // after deleteMedia finishes, so the selection stays available for a retry from
        // onActivityResult.
        requireView().viewActionBottomBarDelete.setOnClickListener {
            AlertThemeDialog(requireContext())
                .setMessage(R.string.tips_remove_media_file_local)
                .setPositiveButton(R.string.text_delete) { _, _ ->
                    viewModel.deleteMedia(viewModel.selectedMediaItems, isNavigationPage) {
                        selectionView(false)
                    }

                    EventTrackingApi.getInstance()
                            .trackNormalEvent(
                                    "00018", "2027",
                                    1, "e1", "e2", "e3",
                                    SystemUtil.getUUID(context)
                            )

                    true
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        requireView().viewActionBottomBarShare.setOnClickListener {
            // Only the file paths of the selected items are handed to the share helper; an empty
            // selection cannot reach here because the button is disabled at count 0.
            val paths = viewModel.selectedMediaItems.map { item ->
                item.path
            }
            MediaIntentHelper.share(requireActivity(), paths)

            EventTrackingApi.getInstance()
                    .trackNormalEvent(
                            "00017", "2027",
                            1, "e1", "e2", "e3",
                            SystemUtil.getUUID(context)
                    )
        }

        // Called last, after every listener is attached and the layout is adjusted, with the same
        // navigation flag passed to changeView.
        viewModel.initialize(this, isNavigationPage)
    }

    /**
     * Places the download group by page kind. On the navigation page it is pinned to the parent
     * start with a 10dp start margin, and the tab bar is moved between it and viewLineVISection.
     * Otherwise it sits just before viewLineVISection with a 10dp end margin, and the pager loses
     * its bottom margin.
     */
    private fun changeView(isNavigationPage: Boolean) {
        if (!isNavigationPage) {
            val viewViewPagerLayoutParams =
                requireView().viewViewPager.layoutParams as ViewGroup.MarginLayoutParams
            viewViewPagerLayoutParams.bottomMargin = 0

            // Layout params are reassigned so the view requests a new layout with the changed
            // margin.
            requireView().viewViewPager.layoutParams = viewViewPagerLayoutParams
        }

        val viewGroupDownLoadLayoutParams =
            requireView().viewGroupDownload.layoutParams as ConstraintLayout.LayoutParams
        if (isNavigationPage) {
            viewGroupDownLoadLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            viewGroupDownLoadLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET
            viewGroupDownLoadLayoutParams.marginEnd = 0
            viewGroupDownLoadLayoutParams.marginStart = requireView().viewGroupDownload.dp(10)
            // the tab bar then takes the room from the download group to the end
            val viewTabLayoutParams = requireView().viewTabLayout.layoutParams as ConstraintLayout.LayoutParams
            viewTabLayoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
            viewTabLayoutParams.startToEnd = R.id.viewGroupDownload
            viewTabLayoutParams.endToStart = R.id.viewLineVISection
        } else {
            viewGroupDownLoadLayoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
            viewGroupDownLoadLayoutParams.endToStart = R.id.viewLineVISection

            viewGroupDownLoadLayoutParams.marginEnd =
                requireView().viewGroupDownload.dp(10)
            viewGroupDownLoadLayoutParams.marginStart = 0
        }

        // Reassigned for the same reason; editing the params object alone does not relayout the
        // group.
        requireView().viewGroupDownload.layoutParams = viewGroupDownLoadLayoutParams
    }

    /**
     * Entering selection shows the bottom bar and hides the download controls; leaving does the
     * reverse. Share and delete start disabled at half alpha when selection begins and wait for
     * onItemSelectChange to report a count above zero.
     */
    override fun selectionView(selection: Boolean) {
        super.selectionView(selection)

        hookBackPressed(selection)

        requireView().viewActionSelection.isSelected = selection
        requireView().viewActionBottomBar.visibility =
                if (selection) View.VISIBLE else View.GONE
        requireView().viewActionDownload.visibility = if (!selection) View.VISIBLE else View.GONE
        requireView().viewGroupDownload.visibility = if (selection) View.GONE else View.VISIBLE

        requireView().viewActionBottomBarShare.isEnabled = !selection
        requireView().viewActionBottomBarShare.alpha = if (!selection) 1.0f else 0.5f
        requireView().viewActionBottomBarDelete.isEnabled = !selection
        requireView().viewActionBottomBarDelete.alpha = if (!selection) 1.0f else 0.5f

        viewModel.onSelection(selection)
    }

    /**
     * Back leaves selection mode after the base handling runs.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        selectionView(false)
    }

    /**
     * Count 0 disables share and delete at alpha 0.5; any positive count, for example 3, enables
     * both at full alpha.
     */
    override fun onItemSelectChange(count: Int) {
        itemSelectedChange(count)

        requireView().viewActionBottomBarShare.isEnabled = count > 0
        requireView().viewActionBottomBarShare.alpha = if (count > 0) 1.0f else 0.5f

        requireView().viewActionBottomBarDelete.isEnabled = count > 0
        requireView().viewActionBottomBarDelete.alpha = if (count > 0) 1.0f else 0.5f
    }

    override fun onDownloadTaskSizeChange(size: Int) {
        requireView().viewTextBadge.setBadgeNumber(size)
    }

    /**
     * Disabling also dims the whole download group to half alpha so the state is visible.
     */
    override fun onDownloadButtonEnable(enable: Boolean) {
        requireView().viewGroupDownload.isEnabled = enable
        requireView().viewGroupDownload.alpha = if (enable) 1.0f else 0.5f
    }

    /**
     * From Android Q onward, deleting media this app does not own can raise a
     * RecoverableSecurityException. Its intent asks the user for access, and request code DELETE_FILE_CODE ties
     * the answer to onActivityResult. Any other SecurityException is rethrown as a
     * RuntimeException. Below Q the exception is ignored.
     */
    override fun onSecurityException(exception: SecurityException) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val recoverableSecurityException = exception as? RecoverableSecurityException
                ?: throw RuntimeException(exception.message, exception)
            val intentSender =
                recoverableSecurityException.userAction.actionIntent.intentSender ?: return

            // The request code is what lets onActivityResult tell this prompt's answer apart from
            // other results.
            startIntentSenderForResult(intentSender, MediaStorage.DELETE_FILE_CODE, null, 0, 0, 0, null)
        }
    }

    override fun onSetPageFragmentController(pageFragmentController: PageFragmentController) {
        super.onSetPageFragmentController(pageFragmentController)

        // Each page controller is registered with the view model as well as the base class, so the
        // view model can reach every page.
        viewModel.addPageController(pageFragmentController)
    }

    override fun onShowLoading(visible: Boolean) {
        requireView().viewLoading.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onShowMessage(message: Int) {
        toast(message)
    }

    override fun onFragmentResume() {
        super.onFragmentResume()

        // A resume can arrive before onViewInit has created the view model, so the data source
        // check is skipped until then.
        if (::viewModel.isInitialized) {
            viewModel.checkDataSourceChange(false)
        }
    }

    override fun onItemClick(position: Int, item: AlbumMediaItem) {
        super.onItemClick(position, item)
        // Media whose file GPSParser reports as having GPS data opens in the map player;
        // everything else opens in the plain preview.
        if (GPSParser.hasGps(item.path)) {
            GpsVideoPlayActivity.open(requireContext(), item, item.path)

        } else {
            MediaPreviewActivity.open(requireContext(), item, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Retry the deletion once the media access prompt is granted
        if (requestCode == MediaStorage.DELETE_FILE_CODE && resultCode == Activity.RESULT_OK) {
            // Uses the selection still held from the failed attempt; it is cleared only in the
            // deletion callback. A cancelled prompt leaves the selection in place.
            val paths = viewModel.selectedMediaItems
            viewModel.deleteMedia(paths, isNavigationPage) {
                selectionView(false)
            }

            EventTrackingApi.getInstance()
                    .trackNormalEvent(
                            "00018", "2027",
                            1, "e1", "e2", "e3",
                            SystemUtil.getUUID(context)
                    )
        }
    }
}

/**
 * Builds the view model reflectively through its public (LifecycleOwner, Context) constructor. The
 * cast to V is unchecked, so a wrong class fails only where the result is used. A missing
 * constructor throws NoSuchMethodException.
 */
fun <T, V : LifecycleViewModel> Class<T>.newInstance(owner: LifecycleOwner, context: Context): V {
    return getConstructor(LifecycleOwner::class.java, Context::class.java)
        .newInstance(owner, context) as V
}
