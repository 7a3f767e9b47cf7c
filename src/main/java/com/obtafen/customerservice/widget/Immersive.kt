package com.obtafen.customerservice.widget

import android.app.Activity
import android.graphics.Color
import android.view.View

/** Lays the screen under a transparent status bar. */
fun Activity.immersive() {
    window.statusBarColor = Color.TRANSPARENT
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
}
