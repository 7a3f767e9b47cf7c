/*
 * Shows one album media item at full size, using a video player or an image view, with bottom
 * buttons to download or share and to delete, plus a toolbar action that opens file info. The item
 * travels as a string extra: open writes it and getMedia parses it back. onCreate builds the
 * preview, wires the buttons, then creates the view model, which reports download progress,
 * completion, failure, deletion and security exceptions back through the Event callbacks.
 * Landscape orientation switches to full screen. System UI flags are saved on pause and put back
 * on resume.
 */
package com.obtafen.drivingrecord.ui.album.preview

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.MediaIntentHelper
import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.preview.player.VideoPlayerView
import com.obtafen.drivingrecord.ui.camera.CameraActivity
import com.obtafen.dvr.widget.dialog.AlertThemeDialog
import com.obtafen.platformapi.tools.SystemUtil
import com.dorbevo.eventtracking.EventTrackingApi
import kotlinx.android.synthetic.main.activity_media_preview.*
import m.mifan.ui.widget.toast

class MediaPreviewActivity : CameraActivity(), MediaPreviewViewModel.Event {
    /**
     * Set to this activity in onCreate and used only to look up the UUID sent with tracking
     * events.
     */
    private lateinit var context: Context

    /**
     * Assigned in onCreate only when the intent carries a parsable item.
     */
    private lateinit var media: AlbumMediaItem
    private lateinit var viewModel: MediaPreviewViewModel
    /**
     * When true, the first bottom button shares instead of downloading, the EMR delete guard is
     * skipped, and onHandlerDisconnect returns true.
     */
    private var isLocalFile = false

    /**
     * -1 means not captured yet; the first setFullScreen call stores the flags it later restores
     * when leaving full screen.
     */
    private var originalSystemUIVisibility = -1
    /**
     * Recorded in onPause and reapplied in onResume; -1 means no pause has happened yet.
     */
    private var lastSystemUIVisibility = -1

    /**
     * Stays null until setup builds a preview, so every use goes through a safe call.
     */
    private var previewView: MediaPreviewView? = null

    companion object {
        /**
         * The item is serialized with toString, so getMedia must be able to rebuild it with
         * AlbumMediaItem.new.
         */
        fun open(context: Context, media: AlbumMediaItem, localFile : Boolean = false) {
            val intent = Intent(context, MediaPreviewActivity::class.java)
            intent.putExtra("media", media.toString())
            intent.putExtra("local_file", localFile)
            context.startActivity(intent)
        }

        /**
         * Returns null when the intent is null or has no "media" extra.
         */
        fun getMedia(intent: Intent?): AlbumMediaItem? {
            return intent?.getStringExtra("media")?.let { AlbumMediaItem.new(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_preview)
        context = this

        viewToolbar.setAction1OnClickListener {
            FileInfoActivity.open(this, media)
        }

        // setup runs only for a parsed item, so without one no preview view is created.
        val intentMedia = getMedia(intent)?.also {
            setup(it)
        }

        // Without an item, both bottom buttons are disabled and dimmed, and the view model and
        // download status are never set up.
        if (intentMedia == null) {
            viewActionBottomBar1.isEnabled = false
            viewActionBottomBar1.alpha = 0.5f

            viewActionBottomBarDelete.isEnabled = false
            viewActionBottomBarDelete.alpha = 0.5f
            return
        }
        media = intentMedia
        isLocalFile = intent?.getBooleanExtra("local_file", false) ?: false

        // Local file shows the share icon. A remote item whose name already exists in MediaStorage
        // shows the downloaded icon and disables the button, which also skips the download-status
        // check below. Anything else shows the download icon.
        viewActionBottomBar1.setImageResource(
            if (isLocalFile) R.drawable.ic_album_share
            else if (MediaStorage.exists(media.name)) {
                viewActionBottomBar1.isEnabled = false
                R.drawable.ic_downloaded
            } else R.drawable.ic_download
        )
        viewActionBottomBar1.setOnClickListener {
            // download or share
            if (isLocalFile) {
                onShare()
            } else {
                // Stays disabled until onDownloadComplete or onDownloadFailed, which blocks repeated
                // downloads.
                viewActionBottomBar1.isEnabled = false
                viewActionBottomBar1.alpha = 0.5f
                onDownload()
            }
        }

        viewActionBottomBarDelete.setOnClickListener {
            // EMR items on the device refuse deletion with a toast, but a local copy of one can
            // still be deleted.
            if (!isLocalFile && media.isEmr) {
                toast(R.string.tips_emr_video_delete_failed)
                return@setOnClickListener
            }
            // The preview's resource connection is dropped before the dialog appears, whether or
            // not the user confirms.
            previewView?.onDisconnectResourceConnection()
            // the confirmation message depends on whether the media path is a remote URL
            val isCloudFile = media.path.startsWith("http").not()
            val messageResId =
                if (isCloudFile) R.string.tips_remove_media_file_local
                else R.string.tips_remove_media_file
            AlertThemeDialog(this)
                .setMessage(messageResId)
                .setPositiveButton(R.string.text_delete) { _, _ ->
                    viewModel.removeMedia(media)
                    return@setPositiveButton true
                }.setNegativeButton(android.R.string.cancel, null)
                .show()

            // Recorded as soon as the dialog is shown, regardless of the user's answer; the EMR
            // refusal returns before reaching it.
            EventTrackingApi.getInstance().trackNormalEvent(
                "00018",
                "2027",
                1,
                "e1",
                "e2",
                "e3",
                SystemUtil.getUUID(context)
            )
        }

        // This activity is both the LifecycleOwner and the Context.
        viewModel = MediaPreviewViewModel(this, this)
        viewModel.initialize(this)

        //init download status
        if (viewActionBottomBar1.isEnabled) {
            viewModel.initDownloadStatus(media.path).also {
                viewActionBottomBar1.isEnabled = !it
                viewActionBottomBar1.alpha = if (!it) 1f else 0.5f

                viewProgress.visibility = if (!it) View.GONE else View.VISIBLE
            }
        }

        // onConfigurationChanged fires only on later rotations, so a start in landscape must enter
        // full screen here.
        if (this.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true)
        }
    }

    private fun onShare() {
        MediaIntentHelper.share(this, media.path, media.isVideo)

        EventTrackingApi.getInstance().trackNormalEvent(
            "00017",
            "2027",
            1,
            "e1",
            "e2",
            "e3",
            SystemUtil.getUUID(context)
        )
    }

    /**
     * Shows the progress bar before starting; progress and the outcome come back through
     * onDownloadProgress, onDownloadComplete and onDownloadFailed.
     */
    private fun onDownload() {
        toast("download")
        viewProgress.visibility = View.VISIBLE
        viewModel.download(media)

        EventTrackingApi.getInstance().trackNormalEvent(
            "00019",
            "2027",
            1,
            "e1",
            "e2",
            "e3",
            SystemUtil.getUUID(context)
        )
    }

    /**
     * The cast requires both VideoPlayerView and ImagePreviewView to implement MediaPreviewView.
     * The view fills the container before the item is handed to it.
     */
    private fun setup(media: AlbumMediaItem) {
        viewToolbar.setTitle(media.name)

        val view: View =
            if (media.isVideo) VideoPlayerView(this) else  ImagePreviewView(this)
        previewView = view as MediaPreviewView
        viewContainer.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        previewView?.setMedia(media)

        EventTrackingApi.getInstance().trackNormalEvent(
            "00020",
            "2027",
            1,
            "e1",
            "e2",
            "e3",
            SystemUtil.getUUID(context)
        )
    }

    private fun setFullScreen(flag: Boolean) {
        previewView?.setFullScreen(flag)
        viewActionBottomBar.visibility = if (flag) View.GONE else View.VISIBLE
        // Full screen fills the parent; otherwise height 0 stretches between the toolbar and the
        // bottom bar.
        val layout = viewContainer.layoutParams as ConstraintLayout.LayoutParams
        if (flag) {
            layout.height = ViewGroup.LayoutParams.MATCH_PARENT
            layout.topToBottom = ConstraintLayout.LayoutParams.UNSET
            layout.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            layout.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layout.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            layout.height = 0
            layout.topToTop = ConstraintLayout.LayoutParams.UNSET
            layout.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            layout.topToBottom = R.id.viewToolbar
            layout.bottomToTop = R.id.viewActionBottomBar
        }
        viewContainer.layoutParams = layout
        // Captured only once, so that going landscape, portrait, then landscape still restores the
        // flags from before the first full screen, not the immersive ones.
        if (originalSystemUIVisibility == -1) {
            originalSystemUIVisibility = window.decorView.systemUiVisibility
        }

        // Immersive sticky hides the status and navigation bars and lets them reappear only
        // briefly on a swipe.
        window.decorView.systemUiVisibility =
            if (flag) View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            else originalSystemUIVisibility
    }

    override fun onResume() {
        super.onResume()

        // Reapplies the flags saved at pause if the system changed them while the activity was in
        // the background.
        if (lastSystemUIVisibility != -1 && window.decorView.systemUiVisibility != lastSystemUIVisibility) {
            window.decorView.systemUiVisibility = lastSystemUIVisibility
        }

        previewView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        previewView?.onPause()

        lastSystemUIVisibility = window.decorView.systemUiVisibility
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Local files return true directly; remote items defer to CameraActivity's handling.
     */
    override fun onHandlerDisconnect(): Boolean {
        return if (isLocalFile) true else super.onHandlerDisconnect()
    }

    override fun onDownloadProgress(progress: Int) {
        viewProgress.setProgress(progress)
    }

    override fun onDownloadComplete() {
        viewActionBottomBar1.isEnabled = true
        viewActionBottomBar1.alpha = 1f

        // The enable above is overridden at once: the button ends disabled but at full alpha with
        // the downloaded icon. setMedia then reloads the preview for the same item.
        viewActionBottomBar1.isEnabled = false
        viewActionBottomBar1.setImageResource(R.drawable.ic_downloaded)
        previewView?.setMedia(media)

        viewProgress.visibility = View.GONE
    }

    /**
     * A failed download gives the button back for another try.
     */
    override fun onDownloadFailed() {
        viewActionBottomBar1.isEnabled = true
        viewActionBottomBar1.alpha = 1f

        viewProgress.visibility = View.GONE
    }

    /**
     * Closes the preview once the item is removed, since nothing is left to show.
     */
    override fun onDeleteSuccess() {
        finish()
    }

    override fun onSecurityException(securityException: SecurityException) {
        // From Android Q, a non-recoverable exception is rethrown, and a recoverable one asks the
        // user for access under request code DELETE_FILE_CODE. Below Q it is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val recoverableSecurityException = securityException as? RecoverableSecurityException
                ?: throw RuntimeException(securityException.message, securityException)
            recoverableSecurityException.userAction.actionIntent.intentSender?.let {
                // Starts the system prompt with no fill-in intent, no flag changes and no options.
                // The answer arrives in onActivityResult.
                startIntentSenderForResult(it, MediaStorage.DELETE_FILE_CODE, null, 0, 0, 0, null)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // DELETE_FILE_CODE is the access request above; once granted, the removal is retried.
        if (resultCode == Activity.RESULT_OK && requestCode == MediaStorage.DELETE_FILE_CODE) {
            viewModel.removeMedia(media)
        }
    }
}
