/*
 * A FrameLayout header for one group of album items, showing the group's key as its title and a
 * select/cancel toggle that is visible only while selection mode is on. bindData sets the title
 * and the toggle's label from the group's all-selected flag. onSelectView and onSelect update the
 * toggle later without a full rebind. A listener given to setOnClickListener is stored, and only
 * taps on the toggle reach it, through onClick.
 */
package com.obtafen.dvr.widget.album

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.SelectionItemView
import com.obtafen.drivingrecord.ui.album.model.GroupHeader

import kotlinx.android.synthetic.main.view_album_header_item.view.*

class AlbumItemHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SelectionItemView<GroupHeader>,
    View.OnClickListener {

    private var clickListener: View.OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_album_header_item, this, true)
    }

    // The base setOnClickListener is not called, so taps on the rest of the header reach no
    // listener; only the toggle is wired to this view.
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
        viewActionSelect.setOnClickListener(this)
    }

    override fun onSelectView(on: Boolean) {
        viewActionSelect.visibility = if (on) View.VISIBLE else View.GONE
        if (!on) {
            // Leaving selection mode resets the hidden toggle to read "select".
            viewActionSelect.setText(m.mifan.ui.widget.R.string.text_select)
        }
    }

    override fun onSelect(isSelected: Boolean) {
        viewActionSelect.setText(
            if (isSelected) m.mifan.ui.widget.R.string.text_cancel
            else m.mifan.ui.widget.R.string.text_select
        )
    }

    override fun bindData(d: GroupHeader, selectionOn: Boolean, payload: String) {
        viewTextTitle.text = d.groupKey
        // The label is set only when the toggle is shown.
        viewActionSelect.visibility = if (selectionOn) View.VISIBLE else View.GONE
        if (selectionOn) {
            viewActionSelect.setText(
                if (d.isSelectedAll) m.mifan.ui.widget.R.string.text_cancel
                else m.mifan.ui.widget.R.string.text_select
            )
        }
    }


    override fun onClick(v: View?) {
        // The stored listener receives the header itself, not the toggle that was tapped.
        clickListener?.onClick(this)
    }

}
