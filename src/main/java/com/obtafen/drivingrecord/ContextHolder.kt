package com.obtafen.drivingrecord

import android.content.Context

/** The application context, set by the Application before anything asks for it. */
object ContextHolder {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = context
}
