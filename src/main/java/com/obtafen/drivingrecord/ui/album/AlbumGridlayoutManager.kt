/*
 * Lays out a grid in which positions the SelectionAdapter reports as groups fill a whole row, and
 * every other item takes one column.
 */
package com.obtafen.drivingrecord.ui.album

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.obtafen.drivingrecord.ui.album.page.adapter.SelectionAdapter

class AlbumGridlayoutManager(context: Context, private val adapter: SelectionAdapter, spanCount: Int) : GridLayoutManager(context, spanCount) {
    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With spanCount 4, a group header uses all 4 cells, so the items after it start
                // on a new row.
                return if (adapter.isGroup(position)) spanCount else 1
            }
        }
    }

}
