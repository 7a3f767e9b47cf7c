/*
 * Lets a host push data-source, selection, action and download changes into a page, and read its
 * selection count.
 */
package com.obtafen.drivingrecord.ui.album.page

interface PageFragmentController {

    fun onDataSourceChange(empty: Boolean)

    fun onDataSourceEnable()

    fun onDataSourceDisable()

    fun onSelectViewChange(on: Boolean)

    fun onActionChange(action: Int)

    fun onDownloadComplete(path: String)

    fun onSelectedAll(yes: Boolean)

    val selectedCount: Int

}
