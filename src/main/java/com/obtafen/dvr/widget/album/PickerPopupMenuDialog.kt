/*
 * Popup dialog with two items for choosing between album names given as string resource ids. The
 * first init block inflates the content before the TextView fields below are looked up, so that
 * order must stay. The second init gives both items a color list that uses colorActivated when
 * selected and colorText otherwise. setAlbumNames fills the items, marks the current one and
 * connects the clicks. With an anchor view, fullLayout moves the top-centered window down by the
 * anchor's height.
 */
package com.obtafen.dvr.widget.album

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.obtafen.drivingrecord.R
import m.mifan.ui.widget.dialog.ThemeDialog

class PickerPopupMenuDialog @JvmOverloads constructor(
        context: Context,
        private val anchorView:View ?= null
) : ThemeDialog(context, R.style.PickerPopupMenuDialogStyle) {
    init {
        setContentView(R.layout.dialog_picker_popupmenu)
    }
    private val viewTextItem1: TextView = findViewById(R.id.viewTextItem1)
    private val viewTextItem2: TextView = findViewById(R.id.viewTextItem2)
    init {
        val states = arrayOf(
                intArrayOf(android.R.attr.state_selected), intArrayOf()
        )
        val colors = intArrayOf(
                context.resources.getColor(m.mifan.ui.widget.R.color.colorActivated),
                context.resources.getColor(R.color.colorText)
        )
        val textColors = ColorStateList(states, colors)

        viewTextItem1.setTextColor(textColors)
        viewTextItem2.setTextColor(textColors)
    }
    private var albumNames: Array<Int> = arrayOf()

    /**
     * names must not be empty, because first() and last() throw on an empty array. For example,
     * names [A, B] with selectedName B selects only the second item. With a single name, both
     * items show it. The Boolean that clickHandler returns is not checked, so every click
     * dismisses the dialog.
     */
    fun setAlbumNames(names: Array<Int>, selectedName: Int,
                      clickHandler: (name: Int) -> Boolean): PickerPopupMenuDialog {
        albumNames = names
        viewTextItem1.setText(names.first())
        viewTextItem2.setText(names.last())
        selectedItem(selectedName)

        viewTextItem1.setOnClickListener {
            clickHandler(names.first())
            dismiss()
        }

        viewTextItem2.setOnClickListener {
            clickHandler(names.last())
            dismiss()
        }
        return this
    }

    private fun selectedItem(name: Int) {
        val itemViews = arrayOf(viewTextItem1, viewTextItem2)
        // The items show the first and the last name, so only those two are matched.
        arrayOf(albumNames.first(), albumNames.last()).forEachIndexed { index, itemName ->
            itemViews[index].isSelected = (itemName == name)
        }
    }

    /**
     * With TOP gravity the window's y attribute is an offset from the top, so the popup opens just
     * below the anchor's height. The anchor's height is read at the time of layout.
     */
    override fun fullLayout() {
        super.fullLayout()
        if (anchorView != null) {
            window?.apply {
                attributes = attributes.apply {
                    y = anchorView.height
                }
            }
        }
    }

    override val dialogGravity: Int = Gravity.CENTER_HORIZONTAL or Gravity.TOP
}
