/*
 * Shows a top-anchored themed dialog and fills its summary text with a firmware update log each
 * time it is shown.
 */
package com.obtafen.drivingrecord.ui.home.device

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.obtafen.drivingrecord.R
import m.mifan.ui.widget.dialog.ThemeDialog

class FoundNewFirmwareDialog(context: Context) : ThemeDialog(context, R.style.FoundNewFirmwareDialogStyle) {
    init {
        // This must stay above the viewTextSummary initializer, because initializers and init
        // blocks run in declaration order.
        setContentView(R.layout.dialog_found_new_firmware)
    }

    override val dialogGravity: Int = Gravity.TOP or Gravity.CENTER_HORIZONTAL

    private val viewTextSummary: TextView = findViewById(R.id.viewTextSummary)

    fun show(log: String) {
        viewTextSummary.text = log
        show()
    }
}
