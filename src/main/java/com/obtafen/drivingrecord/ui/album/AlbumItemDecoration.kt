/*
 * Adds equal spacing on every side of each item in a RecyclerView.
 */
package com.obtafen.drivingrecord.ui.album

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves spacePx around each grid cell.
 */
class AlbumItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbouring cells each add their own margin, so spacePx 8 gives 16 px between cells and
        // 8 px at the outer edges.
        outRect.set(spacePx, spacePx, spacePx, spacePx)
    }
}
