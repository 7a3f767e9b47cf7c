/*
 * Defines the contract between the register screen and its presenter: View receives the outcome of
 * a verification code request, and Model lists the two requests the presenter sends.
 */
package com.obtafen.drivingrecord.ui.account.register

import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel

interface RegisterVContract{
    interface View: IContractView<Any> {
        fun requestEmailCodeSuccess()
        fun accountExisted()
        fun unHandleError(errorCode: Int,msg: String?)
       }

    interface Model: IModel {
        fun requestEmailVerifyCode(email:String?)
        fun requestBaseUrl()
    }
}
