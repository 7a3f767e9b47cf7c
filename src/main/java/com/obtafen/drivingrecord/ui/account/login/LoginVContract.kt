/*
 * The contract between the login screen and its presenter. Model lists the actions the screen
 * triggers, and View lists the outcomes LoginPresenter reports, including one method per
 * recognised server error code.
 */
package com.obtafen.drivingrecord.ui.account.login

import android.app.Activity

import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel

interface LoginVContract {
    interface Model : IModel {
        fun onCheckGooglePlayServices(activity: Activity): Boolean
        fun loginByEmail(account: String, passwd: String)
    }


    interface View : IContractView<Any> {
        fun loginSuccess()
        fun loginFailed()
        fun accountFormatError()
        fun accountNotExist()
        fun loginPasswdError()
        /**
         * Catch-all for codes without a dedicated method; msg may be null.
         */
        fun unHandleError(code: Int, msg: String?)
    }
}
