/*
 * Displays a single still image for the album preview and implements MediaPreviewView. Only
 * setMedia does any work; the lifecycle, disconnect and full-screen hooks are empty. The
 * constructor inflates the layout into this frame and caches the photo view, the empty placeholder
 * and the loading indicator, so setMedia relies on construction having finished. setMedia passes
 * the item's uri to Glide, which draws into the zoomable PhotoView. The listener hides the loading
 * indicator on success or failure and shows the placeholder only on failure.
 */
package com.obtafen.drivingrecord.ui.album.preview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import m.mifan.acase.core.GlideApp
import uk.co.senab.photoview.PhotoView

class ImagePreviewView : FrameLayout, MediaPreviewView {

    private val viewPhotoView : PhotoView
    private val viewEmptyPlaceholder : View
    private val viewLoading : View

    /**
     * This generates the one-, two- and three-argument constructors that code and layout inflation
     * call.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_preview_image, this, true)

        viewPhotoView = findViewById(R.id.viewPhotoView)
        viewEmptyPlaceholder = findViewById(R.id.viewPlaceholderEmpty)
        viewLoading = findViewById(R.id.viewLoading)
    }

    override fun setMedia(media: AlbumMediaItem) {

        // If the item has no uri, media.uri!! throws before any request starts.
        GlideApp.with(viewPhotoView)
                .load(media.uri!!)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        viewLoading.visibility = View.GONE
                        // Returning false lets Glide still put the drawable into the target
                        // itself.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        viewEmptyPlaceholder.visibility = View.VISIBLE
                        viewLoading.visibility = View.GONE
                        return false
                    }

                }).into(viewPhotoView)
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onDisconnectResourceConnection() {
    }

    override fun setFullScreen(full: Boolean) {
    }


}
