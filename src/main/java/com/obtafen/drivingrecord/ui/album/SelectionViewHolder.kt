/*
 * RecyclerView holder that forwards binding and selection updates to its item view, which must
 * implement SelectionItemView. bindData reads the payload string so that selection changes skip a
 * full rebind.
 */
package com.obtafen.drivingrecord.ui.album

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val view = itemView as SelectionItemView<Any>

    /**
     * Subclasses override this to return a narrower view type.
     */
    protected open fun getView(): SelectionItemView<Any> {
        return view
    }

    open fun setItemClickHandler(onClickListener: View.OnClickListener) {
        itemView.setOnClickListener(onClickListener)
    }

    open fun onSelectView(on: Boolean) {
        getView().onSelectView(on)
    }

    open fun onSelect(isSelected: Boolean) {
        getView().onSelect(isSelected)
    }

    /**
     * For example, PAYLOAD_SELECT only updates the check state. An empty or unknown payload,
     * PAYLOAD_DOWNLOAD included, falls to the full bind, and that payload is passed on to the
     * view.
     */
    open fun bindData(data: Any, selectionOn: Boolean, isSelected: Boolean = false, payload: String = "") {
        when (payload) {
            PAYLOAD_SELECT -> {
                getView().onSelect(isSelected)
            }
            PAYLOAD_SELECTION -> {
                getView().onSelectView(selectionOn)
            }
            PAYLOAD_SELECT_SELECTION -> {
                getView().onSelectView(selectionOn)
                getView().onSelect(isSelected)
            }
            else -> {
                getView().bindData(data, selectionOn, payload)
                getView().onSelectView(selectionOn)
                // The selected state is applied only while selection mode is on.
                if (selectionOn) {
                    getView().onSelect(isSelected)
                }
            }
        }
    }
}

const val PAYLOAD_SELECT = "optSelect"
const val PAYLOAD_SELECTION = "optSelection"
const val PAYLOAD_DOWNLOAD = "optDownload"
const val PAYLOAD_SELECT_SELECTION = "optSelect_Selection"
