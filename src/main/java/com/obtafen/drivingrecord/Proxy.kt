package com.obtafen.drivingrecord

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.obtafen.drivingrecord.baseMvp.ActivityManageHelper

/** Starts a screen for its result from the newest open screen and hands the result to a listener. */
class Proxy private constructor() {
    private var listener: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

    fun listener(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit): Proxy {
        this.listener = listener
        return this
    }

    fun launch(intent: Intent, requestCode: Int) {
        val host = ActivityManageHelper.getInstance().topActivity as FragmentActivity
        val fragment = ProxyFragment()
        fragment.listener = listener
        host.supportFragmentManager.beginTransaction().add(fragment, ProxyFragment::class.java.name).commitNow()
        fragment.startActivityForResult(intent, requestCode)
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Proxy = Proxy()
    }
}

/** The invisible fragment through which Proxy receives the result. */
class ProxyFragment : Fragment() {
    var listener: ((Int, Int, Intent?) -> Unit)? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        listener?.invoke(requestCode, resultCode, data)
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
