/*
 * A centered, pressable title with an arrow icon that opens a PickerPopupMenuDialog listing album
 * names. Names are string resource ids, passed straight to setText. While the dialog is open the
 * arrow is flipped, and dismissing the dialog restores it. A pick changes the title and
 * selectedName only when the clickHandler given to setAlbumName returns true. Before setAlbumName
 * is called, the list is empty and no handler is set, so no pick is accepted.
 */
package com.obtafen.dvr.widget.album

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.obtafen.drivingrecord.R

import m.mifan.ui.widget.setPressEffect

class AlbumPickerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {

    private var albumNames: Array<Int> = arrayOf()
    private var selectedName: Int = -1
    private var clickHandler: ((Int) -> Boolean)? = null
    private val viewExpandIcon: View
    private val viewTextTitle: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_picker_popupmenu, this, true)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPressEffect()
        viewExpandIcon = findViewById(R.id.viewIconArrow)
        viewTextTitle = findViewById(R.id.viewTextTitle)
        // Each tap builds and shows a new dialog with the current names and selection.
        setOnClickListener { v ->
            viewExpandIcon.rotationX = 180F
            PickerPopupMenuDialog(
                v.context,
                this
            )
                .setAlbumNames(albumNames, selectedName) { albumName ->
                    val accepted = clickHandler?.invoke(albumName) ?: false
                    // With no handler the pick counts as refused, and the title stays as it was.
                    if (accepted) {
                        viewTextTitle.setText(albumName)
                        selectedName = albumName
                    }
                    accepted
                }.apply {
                    setOnDismissListener {
                        // Runs on any dismissal, whether or not a name was picked.
                        viewExpandIcon.rotationX = 0F
                    }
                }
                .show()
        }
    }


    fun setAlbumName(
        selectedName: Int,
        album1Name: Int,
        album2Name: Int,
        clickHandler: (albumName: Int) -> Boolean
    ) {
        this.selectedName = selectedName
        viewTextTitle.setText(this.selectedName)
        // The picker always offers exactly these two names, in this order.
        albumNames = arrayOf(album1Name, album2Name)
        this.clickHandler = clickHandler
    }


    /**
     * Changes the title directly, without asking clickHandler.
     */
    fun setSelectedAlbumName(name: Int) {
        selectedName = name
        viewTextTitle.setText(selectedName)
    }
}
