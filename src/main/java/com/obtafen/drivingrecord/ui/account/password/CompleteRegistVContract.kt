/*
 * The contract between the registration-completion screen and its presenter. Model takes the
 * registration request, and View receives success, a server-reported failure with its code, or an
 * unhandled error.
 */
package com.obtafen.drivingrecord.ui.account.password

import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel

interface CompleteRegistVContract {

    interface Model : IModel {
        /**
         * CompleteRegistPresenter names the passwd parameter md5passwd.
         */
        fun registerObtafen(account: String?, passwd: String, code: String?)
    }


    interface View : IContractView<Any> {
        fun registerFailed(code: Int, msg: String?)
        fun registerSuccess()
        fun unHandleError(errorCode: Int, msg: String?)
    }
}
