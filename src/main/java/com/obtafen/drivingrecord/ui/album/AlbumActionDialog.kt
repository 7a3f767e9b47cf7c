/*
 * Asks for confirmation before deleting media and picks the local or remote message by the local
 * flag. block runs only from the delete button, and cancel has no action of its own.
 */
package com.obtafen.drivingrecord.ui.album

import android.content.Context
import com.obtafen.drivingrecord.R
import com.obtafen.dvr.widget.dialog.AlertThemeDialog

fun showDeleteActionDialog(context: Context, local: Boolean = false, block: () -> Unit) {
    val msgId = if (local) R.string.tips_remove_media_file_local else R.string.tips_remove_media_file
    AlertThemeDialog(context).setMessage(msgId).setPositiveButton(R.string.text_delete) { _, _ ->
        block.invoke()
        true
    }.setNegativeButton(android.R.string.cancel, null).show()
}
