/*
 * A list row that implements Checkable, so a ListView in single-choice mode can mark it. It keeps
 * no checked flag of its own: the state is read from and written to the inflated SwitchImageView.
 */
package com.obtafen.dvr.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Checkable

import androidx.constraintlayout.widget.ConstraintLayout

import com.obtafen.drivingrecord.R

import m.mifan.ui.widget.SwitchImageView

class ListItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_preference_lis_item, this, true)
    }

    /**
     * The view is looked up on each call, so it needs the inflation done in init.
     */
    override fun isChecked(): Boolean =
            findViewById<SwitchImageView>(R.id.viewIconCheckbox).isChecked

    /**
     * Goes through the setChecked setter, so toggling also just flips the icon's state.
     */
    override fun toggle() {
        isChecked = !isChecked
    }

    override fun setChecked(checked: Boolean) {
        findViewById<SwitchImageView>(R.id.viewIconCheckbox).isChecked = checked
    }
}
