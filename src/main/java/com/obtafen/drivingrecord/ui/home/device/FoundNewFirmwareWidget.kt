/*
 * Embeds the same firmware-update layout inline as a FrameLayout, so a host can set the log text
 * and react to the upgrade button.
 */
package com.obtafen.drivingrecord.ui.home.device

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.obtafen.drivingrecord.R

class FoundNewFirmwareWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is attached to this view, and this step must run before the findViewById
        // initializers below, which execute in declaration order.
        LayoutInflater.from(context).inflate(R.layout.dialog_found_new_firmware, this, true)
    }

    private val viewTextSummary: TextView = findViewById(R.id.viewTextSummary)
    private val viewActionUpgrade: View = findViewById(R.id.viewActionUpgrade)

    fun setUpdateLog(log: String) {
        viewTextSummary.text = log
    }

    fun setUpgradeClickHandler(block: (view: View?) -> Unit) {
        // This replaces any earlier handler, because a view keeps only one click listener.
        viewActionUpgrade.setOnClickListener { view -> block.invoke(view) }
    }
}
