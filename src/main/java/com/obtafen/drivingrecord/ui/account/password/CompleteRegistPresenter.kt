/*
 * Sends the registration request (account, password hash, code) through UserApiManager and maps
 * its callbacks onto the view. A reply counts as success only when its body code equals
 * BaseResponse.SUCCESS. In that case stored user info is cleared before registerSuccess. Any other
 * body code and a transport failure both end in registerFailed, while an exception goes to
 * unHandleError. The disposable is passed to addDispose so BasePresenter holds it alongside the
 * others.
 */
package com.obtafen.drivingrecord.ui.account.password

import android.app.Activity
import android.content.Context

import com.obtafen.drivingrecord.ContextHolder
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.platformapi.user.UserToken
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException

class CompleteRegistPresenter<P : CompleteRegistVContract.Model, V : CompleteRegistVContract.View> :
        BasePresenter<IModel, CompleteRegistVContract.View>, CompleteRegistVContract.Model{


    private var userManager : UserManager? = null

    private var context: Context = ContextHolder.getContext()

    constructor(activity: Activity, view:V) : super(){

        // The instance from getInstance is cast to UserManager and kept for clearing user info on
        // success.
        userManager = UserManager.getInstance() as UserManager
    }

    override fun start() {

    }

    override fun registerObtafen(account: String?, md5passwd: String, code: String?) {
        val disposable = UserApiManager.getInstance().register(account, md5passwd, code,
                object : RequestCallback<BaseResponse<UserToken>>() {
                    // A delivered reply can still be a failure. For example, body code SUCCESS
                    // leads to cleanUserInfo and then registerSuccess, while body code 1001 leads
                    // to registerFailed(1001, msg). A null reply also reaches the else branch,
                    // where t!! throws. Loading is dismissed here and again in completeRequest.
                    override fun requestSuccess(t: BaseResponse<UserToken>?) {
                        mContractView!!.dismissLoading()
                        when (t?.code) {
                            BaseResponse.SUCCESS -> {
                                userManager?.cleanUserInfo()
                                mContractView!!.registerSuccess()
                            }
                            else -> mContractView!!.registerFailed(t!!.code!!, t.msg)
                        }


                    }

                    override fun requestFailed(code: Int, msg: String?) {
                        mContractView?.registerFailed(code, msg)
                    }

                    override fun completeRequest() {
                        mContractView!!.dismissLoading()
                    }

                    override fun startRequesting() {
                        mContractView!!.showLoading("")
                    }

                    // Exceptions are reported with their own code and message through
                    // unHandleError rather than registerFailed.
                    override fun requestException(apiException: ApiException?) {
                        mContractView?.unHandleError(apiException!!.code, apiException.message)
                    }

                })
        addDispose(disposable)
    }

}
