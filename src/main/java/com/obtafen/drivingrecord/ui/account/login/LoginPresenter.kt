/*
 * Drives email login: loginByEmail sends the request through UserApiManager and turns each
 * callback stage into view calls (show or hide loading, success, or a specific error) and into
 * LoginSubject broadcasts. On success it also starts a warranty request and ignores what comes
 * back. It then derives a tracking region from the device's dialing code and passes account, uid
 * and region to EventTrackingApi. On a failed request it clears DVUsermanager. The returned
 * disposable is handed to addDispose in BasePresenter, and every callback reaches the view through
 * mContractView, which the constructor sets.
 */
package com.obtafen.drivingrecord.ui.account.login

import android.app.Activity
import android.content.Context
import android.util.Log

import com.obtafen.commonutils.DVUsermanager
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.UserInfo
import com.obtafen.platformapi.bean.WarrantyBean
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.platformapi.warranty.WarrantyManager
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import com.dorbevo.eventtracking.EventTrackingApi

class LoginPresenter<P : LoginVContract.Model, V : LoginVContract.View> :
        BasePresenter<IModel, LoginVContract.View>, LoginVContract.Model {

    private lateinit var context: Context
    private lateinit var activity: Activity

    /**
     * Keeps the application context, which SystemUtil.getCountryZipCode reads later, and attaches
     * the view before any request can run.
     */
    constructor(activity: Activity, view: V): super() {
        context = activity.applicationContext
        setMContractView(view)
        this.activity = activity
    }

    override fun start() {

    }

    override fun loginByEmail(account: String, originPasswd: String) {

        val disposable = UserApiManager.getInstance().login(account,
                originPasswd, object : RequestCallback<UserInfo>() {
            override fun startRequesting() {
                Log.e(TAG, "开始登录$account")
                mContractView?.showLoading("")
            }

            // Listeners and the view hear of success before the warranty and tracking steps run.
            // The uid is read with !!, so a token must already be stored by the time this callback
            // fires.
            override fun requestSuccess(t: UserInfo?) {

                LoginSubject.loginSuccess()
                mContractView?.loginSuccess()
                WarrantyManager.getInstance().getWarranty(object :
                        RequestCallback<BaseResponse<List<WarrantyBean?>?>?>() {
                    override fun startRequesting() {
                    }

                    override fun requestSuccess(t: BaseResponse<List<WarrantyBean?>?>?) {

                    }

                    override fun completeRequest() {
                    }

                    override fun requestException(apiException: ApiException?) {
                    }

                    override fun requestFailed(code: Int, msg: String?) {

                    }

                })

                // toString lets the when compare the dialing code as text. For example, 86 gives
                // "cn" and 44 falls to "eu".
                var countryZipCode = SystemUtil.getCountryZipCode(context)

                Log.d(TAG, "requestSuccess: 当前区域：\$countryCode")

                // Dialing code decides the tracking region: 86 -> cn, 1 -> us, anything else -> eu
                var region = when (countryZipCode.toString()) {
                    "86" -> "cn"
                    "1" -> "us"
                    else -> "eu"
                }

                EventTrackingApi.getInstance().updateUserInfo(account, UserManager.getInstance().getUserToken()!!.uid, region, 0)


            }

            // Recognised codes get their own view method; for example, 1053 calls
            // loginPasswdError, and 1099 goes to unHandleError(1099, msg). The !! calls require
            // the view to still be attached. Stored user data is then cleared and listeners get
            // loginFail.
            override fun requestFailed(code: Int, msg: String) {
                //需要单独处理新增错误码结果
                mContractView?.dismissLoading()
                when (code) {
                    1052 -> mContractView!!.accountFormatError()
                    1053 -> mContractView!!.loginPasswdError()
                    1055 -> mContractView!!.accountNotExist()
                    else -> mContractView!!.unHandleError(code, msg)
                }
                DVUsermanager.getInstance().clear()
                mContractView?.dismissLoading()
                LoginSubject.loginFailed()
            }

            // An exception tells the view loginFailed and notifies listeners, but unlike
            // requestFailed it does not clear DVUsermanager.
            override fun requestException(apiException: ApiException) {
                mContractView?.loginFailed()
                mContractView?.dismissLoading()
                LoginSubject.loginFailed()
            }

            // Loading may already be dismissed by requestFailed, so dismissLoading can run more
            // than once per request.
            override fun completeRequest() {
                Log.e(TAG, "登录完成")
                mContractView?.dismissLoading()
            }

        })
        addDispose(disposable)
    }

    /**
     * Returns false on every call, whatever activity is passed.
     */
    override fun onCheckGooglePlayServices(activity: Activity): Boolean {
        return false
    }

    override fun onDestroy() {
        Log.e(TAG, "Not yet implemented onDestroy")
    }
}
