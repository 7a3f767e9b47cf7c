/*
 * Contract for item views that bind data and show selection state.
 */
package com.obtafen.drivingrecord.ui.album

interface SelectionItemView<D> {
    fun bindData(data: D, selectionOn: Boolean, payload: String)
    fun onSelect(isSelected: Boolean)
    fun onSelectView(on: Boolean)
}
