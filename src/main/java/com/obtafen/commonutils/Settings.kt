package com.obtafen.commonutils

import android.content.Context

/**
 * The addresses the app talks to (platform, camera, tracking, pages). Each caller keeps its own
 * default; the "settings" preferences can point any of them elsewhere, as a run on another machine does.
 */
object Settings {
    const val FILE = "settings"

    @JvmStatic
    fun get(context: Context, key: String, default: String): String =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null) ?: default
}
