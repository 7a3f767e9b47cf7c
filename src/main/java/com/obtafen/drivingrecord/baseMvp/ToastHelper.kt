/*
 * Static helpers that show a short or long toast through ToastCompat. Any exception is caught and
 * printed, so a failed toast never reaches the caller.
 */
package com.obtafen.drivingrecord.baseMvp

import android.content.Context
import android.widget.Toast
import me.drakeet.support.toast.ToastCompat

/**
 * ToastCompat 封装类
 */
class ToastHelper {
    companion object {
        fun showShort(context: Context?, msg: String?) {
            try {
                ToastCompat.makeText(context, msg, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun showLong(context: Context?, msg: String?) {
            try {
                ToastCompat.makeText(context, msg, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
