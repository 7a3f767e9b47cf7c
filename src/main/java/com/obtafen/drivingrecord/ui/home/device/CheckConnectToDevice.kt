package com.obtafen.drivingrecord.ui.home.device

import android.content.Context
import android.content.Intent
import m.mifan.acase.core.CaseManager

/**
 * This returns false and opens the help screen when CaseManager holds no device; otherwise it
 * returns true without starting anything.
 */
fun checkConnectToDevice(context: Context): Boolean {
    if (CaseManager.isEmpty()) {
        context.startActivity(Intent(context, NoMatchDeviceHelpActivity::class.java))
        return false
    }
    return true
}
