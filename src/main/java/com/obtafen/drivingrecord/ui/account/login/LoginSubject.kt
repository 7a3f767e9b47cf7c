/*
 * A single shared list of OnLoginState listeners that LoginPresenter notifies after each login
 * attempt. Listeners are called in the order they registered. A listener added twice is called
 * twice, and one unregister call removes only its first entry.
 */
package com.obtafen.drivingrecord.ui.account.login

object LoginSubject {

    private var onLoginStateList: MutableList<OnLoginState>? = ArrayList()

    fun registerLoginEvent(onLoginState: OnLoginState) {
        onLoginStateList?.add(onLoginState)
    }

    fun unRegisterLoginEvent(onLoginState: OnLoginState) {
        if (onLoginStateList?.contains(onLoginState) == true) {
            onLoginStateList!!.remove(onLoginState)
        }
    }

    fun unRegisterAllConnectEvent() {
        onLoginStateList?.clear()
    }

    fun loginSuccess() {
        synchronized(LoginSubject::class.java) {
            onLoginStateList!!.forEach {
                it.loginSuccess()
            }
        }
    }

    fun loginFailed() {
        // For an object, this::class.java is LoginSubject::class.java, so both notify methods lock
        // the same monitor. Register and unregister take no lock.
        synchronized(this::class.java) {
            onLoginStateList!!.forEach {
                it.loginFail()
            }
        }
    }


}
