/*
 * Hooks a base activity supplies: layout, presenter, view setup, rendering, received events, and
 * network drop or reconnect.
 */
package com.obtafen.drivingrecord.baseMvp

import android.os.Bundle

interface IBaseActivity<P> {

    fun getLayoutId(savedInstanceState: Bundle?): Int

    fun initPresenter(): P?

    fun initView(savedInstanceState: Bundle?)

    fun render()

    fun recvRxEvents(rxPostEvent: Any?)

    fun netDisConnected()

    fun netReConnected(connectType: Int, connectName: String?)

}
