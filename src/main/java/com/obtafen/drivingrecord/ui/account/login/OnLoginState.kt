/*
 * Callback that LoginSubject calls on each registered listener after a login attempt.
 */
package com.obtafen.drivingrecord.ui.account.login

interface OnLoginState {
    fun loginSuccess()
    fun loginFail()
}
