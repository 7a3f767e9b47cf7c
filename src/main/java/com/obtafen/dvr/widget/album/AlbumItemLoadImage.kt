/*
 * Loads the image at path into this ImageView with Glide, center-cropped and without animation,
 * showing the album placeholder while loading and on failure.
 */
package com.obtafen.dvr.widget.album

import android.widget.ImageView
import m.mifan.acase.core.GlideApp
import m.mifan.ui.widget.R

fun ImageView.albumItemLoadImage(path:String){
    GlideApp.with(this)
            .load(path)
            .dontAnimate()
            .centerCrop()
            .placeholder(R.drawable.ic_album_item_placeholder)
            .error(R.drawable.ic_album_item_placeholder)
            .into(this)
}
