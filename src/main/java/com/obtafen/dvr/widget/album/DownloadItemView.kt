/*
 * A row for one download, with a cover, video badge, title, size, progress bar, percent text and
 * one action button. The state field holds a DownloadTask status code. updateActionIcon sets it
 * and decides from it whether the button and progress bar are enabled, which icon shows and what
 * the progress text reads. setMax and setProgress move the bar and recompute the percent from the
 * bar's own fraction. Taps on the button go to actionButtonClickHandler, except in the error and
 * complete states.
 */
package com.obtafen.dvr.widget.album

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout

import com.obtafen.drivingrecord.R

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.view_download_item.view.*

import m.mifan.acase.core.GlideApp
import m.mifan.download.DownloadTask
import m.mifan.ui.widget.dp

class DownloadItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
),
    View.OnClickListener {

    /**
     * The handler receives the row itself, so the caller can tell which download was tapped.
     */
    interface ActionButtonClickHandler {
        fun onActionButtonClick(itemView: DownloadItemView)
    }

    /**
     * When null, taps on the action button do nothing.
     */
    var actionButtonClickHandler: ActionButtonClickHandler? = null
    /**
     * Starts at STATUS_READY. Only updateActionIcon changes it, and the same codes appear in the
     * comment above it.
     */
    var state = DownloadTask.STATUS_READY
        private set

    init {
        // The themed context makes the inflated children pick up Widget_DownloadItemViewStyle.
        LayoutInflater.from(ContextThemeWrapper(context, R.style.Widget_DownloadItemViewStyle))
            .inflate(R.layout.view_download_item, this, true)

        // Sets 15dp left and right padding, replacing any horizontal padding from XML, and keeps
        // the vertical padding.
        setPadding(dp(15), paddingTop, dp(15), paddingBottom)

        // Only the action button is clickable; the row itself has no click listener here.
        viewActionButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Taps in the failure and success states never reach the handler.
        if (state == DownloadTask.STATUS_ERROR || state == DownloadTask.STATUS_COMPLETE) {
            return
        }
        actionButtonClickHandler?.onActionButtonClick(this)
    }

    fun setCoverImage(image: String) {
        // The same placeholder shows while loading and on failure, and centerCrop fills the cover
        // area.
        GlideApp.with(viewImageCover)
            .load(image)
            .placeholder(m.mifan.ui.widget.R.drawable.ic_album_item_placeholder)
            .centerCrop()
            .error(m.mifan.ui.widget.R.drawable.ic_album_item_placeholder)
            .into(viewImageCover)
    }

    fun videoItem(isVideo: Boolean) {
        viewIconVideo.visibility = if (isVideo) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String) {
        viewTextTitle.text = title
    }

    fun setSize(size: String) {
        viewTextSize.text = size
    }

    fun setMax(max: Int) {
        viewProgress.setMax(max)
        // A new max changes the fraction even at the same progress, so the text is recomputed.
        viewTextProgress.text = getPercentText()
    }

    fun setProgress(progress: Int) {
        viewProgress.setProgress(progress)
        viewTextProgress.text = getPercentText()
    }

    private fun getPercentText(): String {
        // The bar's fraction is turned into a whole percent, for example 0.456 gives 45.6, which
        // rounds to "46%".
        return "${(viewProgress.percent * 100).roundToInt()}%"
    }

    // READY and DOWNLOADING show the pause icon, PAUSE the start icon, ERROR failure and COMPLETE success
    fun updateActionIcon(
        state: Int
    ) {
        // The state is stored before the checks below, so even a code that throws further down
        // stays in state.
        this.state = state
        // Only ready, paused and downloading rows have a tappable button.
        viewActionButton.isEnabled =
            state == DownloadTask.STATUS_PAUSE ||
                    state == DownloadTask.STATUS_DOWNLOADING ||
                    state == DownloadTask.STATUS_READY
        // The progress bar follows the button, so it is enabled only while ready, paused or
        // downloading.
        viewProgress.isEnabled = viewActionButton.isEnabled
        // Any other status code throws IllegalArgumentException with the code in its message.
        when (state) {
            DownloadTask.STATUS_READY,
            DownloadTask.STATUS_DOWNLOADING -> {
                viewTextProgress.text = getPercentText()
                viewActionButton.setImageResource(m.mifan.ui.widget.R.drawable.ic_download_pause)
            }
            DownloadTask.STATUS_PAUSE -> {
                viewTextProgress.text = getPercentText()
                viewActionButton.setImageResource(m.mifan.ui.widget.R.drawable.ic_download_start)
            }
            DownloadTask.STATUS_COMPLETE -> {
                // On completion the bar is set to 100, and the text shows the success string
                // instead of a percent.
                viewProgress.setProgress(100)
                viewTextProgress.setText(m.mifan.ui.widget.R.string.tips_success)
                viewActionButton.setImageResource(m.mifan.ui.widget.R.drawable.ic_download_complete)
            }
            DownloadTask.STATUS_ERROR -> {
                // On error the bar keeps its last progress, and only the text and icon change.
                viewTextProgress.setText(m.mifan.ui.widget.R.string.tips_failure)
                viewActionButton.setImageResource(m.mifan.ui.widget.R.drawable.ic_action_error)
            }
            else -> throw IllegalArgumentException("不支持的状态：$state")
        }
    }
}
