/*
 * Receives album selection-mode changes and counts of selected items from album pages.
 */
package com.obtafen.drivingrecord.ui.album

interface AlbumActionCallback {
    fun onItemSelectedChange(selectedCount: Int)

    fun onSelectionView(on: Boolean)
}
