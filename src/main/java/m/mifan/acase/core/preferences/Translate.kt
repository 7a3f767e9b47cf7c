package m.mifan.acase.core.preferences

import android.content.Context

/**
 * The text of a device value: the string resource of that name when there is one, else the value.
 */
object Translate {
    fun getText(context: Context, value: String): String {
        val id = context.resources.getIdentifier(value, "string", context.packageName)
        return if (id != 0) context.getString(id) else value
    }
}
