/*
 * Grid cell for a remote album item, showing a cover thumbnail, a video badge, a downloaded badge
 * and a selection overlay. bindData either rebinds everything or, for PAYLOAD_DOWNLOAD, only the
 * downloaded badge. Selection works in two steps: onSelectView shows or hides the check area for
 * selection mode, and onSelect toggles the mask and check image for this item.
 */
package com.obtafen.dvr.widget.album

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.PAYLOAD_DOWNLOAD
import com.obtafen.drivingrecord.ui.album.RemoteAlbumItemView
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem

import kotlinx.android.synthetic.main.view_camera_album_item.view.*

import m.mifan.ui.widget.DimensionRatioFrameLayout

class CameraAlbumItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DimensionRatioFrameLayout(context, attrs, defStyleAttr),
    RemoteAlbumItemView<AlbumMediaItem> {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_camera_album_item, this, true)
    }

    override fun setDownloaded(downloaded: Boolean) {

    }

    override fun onSelectView(on: Boolean) {
        viewSelected.visibility = if (on) View.VISIBLE else View.GONE
        // Leaving selection mode clears the mask and the check image, so no stale check shows when
        // selection mode returns.
        if (!on) {
            viewMaskSelected.visibility = View.GONE
            viewSelected.setImageDrawable(null)
        }
    }

    override fun onSelect(isSelected: Boolean) {
        viewMaskSelected.visibility = if (isSelected) View.VISIBLE else View.GONE
        if (isSelected) {
            viewSelected.setImageResource(m.mifan.ui.widget.R.drawable.ic_album_item_selected)
        } else {
            viewSelected.setImageDrawable(null)
        }
    }

    override fun bindData(d: AlbumMediaItem, selectionOn: Boolean, payload: String) {
        // A partial update that refreshes only the downloaded badge and does not reload the cover
        // image.
        if (payload == PAYLOAD_DOWNLOAD) {
            viewIconDownloaded.visibility = if (d.isDownloaded) View.VISIBLE else View.GONE
        } else {

            viewImageCover.albumItemLoadImage(d.thumbnailPath)
            viewIconVideo.visibility = if (d.isVideo) View.VISIBLE else View.GONE
            viewIconDownloaded.visibility = if (d.isDownloaded) View.VISIBLE else View.GONE
        }
    }

    /**
     * A fixed ratio of 1.0 passed to the DimensionRatioFrameLayout base, the same for every item.
     */
    override fun getDimensionRatio(): Float {
        return 1.0F
    }
}
