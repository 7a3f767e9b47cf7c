/*
 * Shows one album media item as a cover image with a video badge and selection marks. bindData
 * loads the cover through Glide. On Android Q and later it first fetches a thumbnail through the
 * content resolver; on older versions it passes the uri to Glide directly. onSelectView turns the
 * selection indicator on or off for selection mode, and onSelect then sets the mask and selected
 * icon for the item's own state. Both calls write the same views, so turning selection mode off
 * also clears whatever onSelect had set.
 */
package com.obtafen.dvr.widget.album

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.SelectionItemView
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import java.io.IOException
import kotlinx.android.synthetic.main.view_local_album_item.view.*
import m.mifan.acase.core.GlideApp
import m.mifan.acase.core.GlideRequest
import m.mifan.ui.widget.DimensionRatioFrameLayout

class LocalAlbumItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : DimensionRatioFrameLayout(context, attrs, defStyleAttr),
        SelectionItemView<AlbumMediaItem> {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_local_album_item, this, true)
    }

    /**
     * Turning the mode off hides the mask and clears the icon, so only a later onSelect(true)
     * brings them back. Turning it on leaves both as they were.
     */
    override fun onSelectView(on: Boolean) {
        viewSelected.visibility = if (on) VISIBLE else GONE
        if (!on) {
            viewMaskSelected.visibility = GONE
            viewSelected.setImageDrawable(null)
        }
    }

    /**
     * Only the mask and icon change here; viewSelected itself stays hidden unless
     * onSelectView(true) has made it visible.
     */
    override fun onSelect(isSelected: Boolean) {
        viewMaskSelected.visibility = if (isSelected) VISIBLE else GONE
        if (isSelected) {
            viewSelected.setImageResource(m.mifan.ui.widget.R.drawable.ic_album_item_selected)
        } else {
            viewSelected.setImageDrawable(null)
        }
    }

    override fun bindData(d: AlbumMediaItem, selectionOn: Boolean, payload: String) {
        val load: GlideRequest<Drawable?>
        // ContentResolver.loadThumbnail exists only from API 29, so older versions leave decoding
        // the uri to Glide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The uri must be non-null here. The thumbnail is requested at 640x640 and then
            // center-cropped by Glide. A file that is gone or unreadable gives no bitmap, so the
            // error image below shows.
            val thumbnail: Bitmap? = try {
                context.contentResolver.loadThumbnail(d.uri!!, Size(640, 640), null)
            } catch (e: IOException) {
                null
            }
            load = GlideApp.with(viewImageCover)
                    .load(thumbnail)
        } else {
            load = GlideApp.with(viewImageCover).load(d.uri)
        }
        load
                .dontAnimate()
                .centerCrop()
                .placeholder(m.mifan.ui.widget.R.drawable.ic_album_item_placeholder)
                .error(m.mifan.ui.widget.R.drawable.ic_album_item_placeholder)
                .into(viewImageCover)

        // This is set on every bind, in both directions, so a view that is bound again does not
        // keep the badge of an earlier item.
        viewIconVideo.visibility = if (d.isVideo) VISIBLE else GONE
    }

    override fun getDimensionRatio(): Float {
        return 1F
    }
}
