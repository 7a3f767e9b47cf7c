/*
 * Base activity that wires a SimpleToolbar's navigation button to back navigation and shows at
 * most one centered short toast at a time, dropping it on pause.
 */
package com.obtafen.drivingrecord.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obtafen.drivingrecord.R

import m.mifan.ui.widget.SimpleToolbar

import me.drakeet.support.toast.ToastCompat

open class BaseActivity : AppCompatActivity() {

    private var showingToast: Toast? = null

    /**
     * Runs after onCreate, so a subclass's setContentView has already placed any R.id.toolbar
     * view; layouts without one are skipped.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<View>(R.id.toolbar)?.let {
            if (it is SimpleToolbar) {
                it.setNavigationOnClickListener { onBackPressed() }
            }
        }
    }

    protected fun showToast(msg: Int) {
        // Cancels the previous toast so rapid calls replace it rather than queue.
        showingToast?.let {
            it.cancel()
        }.also {
            showingToast = null
        }
        showingToast = ToastCompat.makeText(this, msg, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }

    override fun onPause() {
        super.onPause()
        showingToast?.cancel()
        showingToast = null
    }
}
