package com.obtafen.drivingrecord.ui.album.page

import com.obtafen.drivingrecord.ui.album.page.adapter.SelectionAdapter

/**
 * Click handler that is also given each page's controller, so it can drive that page.
 */
interface PageFragmentEvent : SelectionAdapter.ItemClickHandler {

    fun onSetPageFragmentController(pageFragmentController: PageFragmentController)

}
