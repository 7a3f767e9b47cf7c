/*
 * Declares the presenter operations and the view callbacks for email code verification. The View
 * methods are the outcomes the presenter reports: success, a rejected code, an existing or missing
 * account, and any other error code with its message.
 */
package com.obtafen.drivingrecord.ui.account.email

import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel

interface VerifyEmailVContract {
    interface Model : IModel {
        fun startRequest(email: String?, emailCodeActionType: Int)
        fun verifyEmailCode(account: String?, code: String?)
        fun requestBaseUrl()
        fun requestEmailVerifyCodeForPasswd(email: String?)


    }

    interface View : IContractView<Any> {
        fun verifySuccess()
        fun verifyFailed(code: Int, msg: String?)
        fun requestEmailCodeSuccess()
        fun accountExisted()
        fun accountNotExist()
        fun unHandleError(errorCode: Int, msg: String?)
    }

}
