/*
 * Runs an email verification-code flow for a view. startRequest stores the email and action type,
 * then either points the shared HTTP client at a cached per-country server URL or first fetches
 * that URL with requestBaseUrl. requestBaseUrl caches the URL, switches the client to it and then
 * sends the code request itself. requestEmailVerifyCodeForPasswd uses the stored action type to
 * choose the registration or login code endpoint, and verifyEmailCode checks a code the user
 * entered. Each request is registered through addDispose, and its server result code is mapped
 * onto a view callback.
 */
package com.obtafen.drivingrecord.ui.account.email

import android.app.Activity
import android.text.TextUtils
import android.util.Log

import com.obtafen.drivingrecord.ContextHolder
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean
import com.obtafen.platformapi.tools.GsonHelper
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import com.carozhu.rxhttp.retrofitOkhttp.RetrofitOkhttpClient

class VerifyEmailPresenter<out P : VerifyEmailVContract.Model, out V : VerifyEmailVContract.View>(
        activity: Activity, view: V)
    : BasePresenter<IModel, VerifyEmailVContract.View>(), VerifyEmailVContract.Model {
    private var context = ContextHolder.getContext()
    private var userManager = UserManager.getInstance() as UserManager
    /**
     * Set by startRequest and read again after a successful base URL lookup, so startRequest must
     * run before requestBaseUrl for the follow-up code request to carry the email.
     */
    private var email: String? = null
    /**
     * Chooses the endpoint in requestEmailVerifyCodeForPasswd. It stays 0 (registration) until
     * startRequest sets it.
     */
    private var emailCodeActionType: Int = 0
    /**
     * Computed once when the presenter is built. It is the key under which the server base URL is
     * cached and looked up.
     */
    private var countryZipCode: String = SystemUtil.getCountryZipCode(context)


    override fun verifyEmailCode(account: String?, code: String?) {
        addDispose(UserApiManager.getInstance().verifyRegisterEmailCode(account, code, object : RequestCallback<BaseResponse<Any>>() {
            override fun startRequesting() {
                mContractView?.showLoading("")
            }

            override fun requestSuccess(t: BaseResponse<Any>?) {
                // The response is asserted non-null, so a null body throws here instead of
                // reaching the view.
                t!!
                Log.i(TAG, t.toString())
                mContractView?.apply {
                    // 1000: success, 1051: verification code rejected
                    when (t.code) {
                        BaseResponse.SUCCESS -> verifySuccess()
                        // 1051 is also mapped in requestFailed, so the view gets verifyFailed
                        // whichever callback carries the rejection.
                        1051 -> verifyFailed(t.code, t.msg)
                        else -> unHandleError(t.code, t.msg)
                    }
                    dismissLoading()
                }

            }

            override fun requestException(apiException: ApiException?) {
                mContractView!!.unHandleError(apiException!!.code, apiException.message)
            }

            override fun requestFailed(code: Int, msg: String?) {
                mContractView?.apply {
                    when (code) {
                        1051 -> verifyFailed(code, msg)
                        else -> unHandleError(code, msg)
                    }
                }

            }

            override fun completeRequest() {
                mContractView!!.dismissLoading()
            }

        }))

    }

    override fun requestBaseUrl() {
        addDispose(UserApiManager.getInstance().requestBaseUrlByCountry(object : RequestCallback<RegionNodeBaseUrlBean>() {
            override fun startRequesting() {
                mContractView?.showLoading("")
            }

            override fun requestSuccess(regionNodeBaseUrlBean: RegionNodeBaseUrlBean) {
                Log.i(TAG, regionNodeBaseUrlBean.toString())
                // Stores the whole lookup result as JSON under the country key, so a later
                // startRequest can find a URL through userManager and skip this lookup.
                userManager.saveCountryNodeServerBaseUrl(countryZipCode, GsonHelper.toJsonString(regionNodeBaseUrlBean))
                // The client is a singleton, so this switch applies to every later request made
                // through it. It has to happen before the code request below.
                RetrofitOkhttpClient.getInstance().setBaseUrl(regionNodeBaseUrlBean.web)
                // Uses the email field saved by startRequest, because this callback receives no
                // email of its own.
                requestEmailVerifyCodeForPasswd(email)
                mContractView!!.dismissLoading()

            }

            // No code request follows a failed lookup.
            override fun requestFailed(code: Int, msg: String?) {
                mContractView!!.dismissLoading()
                mContractView!!.unHandleError(code, msg)
            }

            override fun requestException(apiException: ApiException?) {
                mContractView!!.dismissLoading()
                mContractView!!.unHandleError(apiException!!.code, apiException.message)
            }

            override fun completeRequest() {
                mContractView!!.dismissLoading()
            }

        }))

    }


    /**
     * Only the email comes from the parameter; the endpoint choice reads the emailCodeActionType
     * field. For any value other than 0, 1 or 2 the when has no matching branch, so no request is
     * sent and the view gets no callback.
     */
    override fun requestEmailVerifyCodeForPasswd(email: String?) {
        // Action type 0 requests a registration code; 1 and 2 use the login code endpoint.
        when (emailCodeActionType) {
            0 -> {
                addDispose(UserApiManager.getInstance().requestRegisterEmailVerifyCode(email, object : RequestCallback<BaseResponse<Any>>() {
                    override fun startRequesting() {
                        mContractView?.showLoading("")
                    }

                    override fun requestSuccess(t: BaseResponse<Any>?) {
                        t!!
                        mContractView?.apply {
                            // 1000: success, 1054: account already exists
                            when (t.code) {
                                BaseResponse.SUCCESS -> requestEmailCodeSuccess()
                                1054 -> accountExisted()
                                else -> unHandleError(t.code, t.msg)
                            }
                            dismissLoading()
                        }

                    }

                    override fun requestException(apiException: ApiException) {
                        mContractView?.apply {
                            dismissLoading()
                            unHandleError(apiException.code, apiException.message)
                        }
                    }

                    override fun requestFailed(code: Int, msg: String?) {
                        mContractView!!.dismissLoading()
                        mContractView!!.unHandleError(code, msg)
                    }

                    override fun completeRequest() {
                        mContractView!!.dismissLoading()
                    }

                }))

            }

            // Types 1 and 2 share the login send endpoint. Here 1055 means the account is missing,
            // where the registration branch treats 1054 as already existing.
            1, 2 -> {
                addDispose(UserApiManager.getInstance().loginSend(email, object : RequestCallback<BaseResponse<Any>>() {
                    override fun startRequesting() {
                        mContractView!!.showLoading("")
                    }

                    override fun requestSuccess(t: BaseResponse<Any>?) {
                        val code = t!!.code
                        mContractView?.apply {
                            // Loading is dismissed before the result is dispatched, unlike the
                            // registration branch, which dismisses it after.
                            dismissLoading()
                            // 1000: success, 1055: account does not exist
                            when (code) {
                                BaseResponse.SUCCESS -> requestEmailCodeSuccess()
                                1055 -> accountNotExist()
                                else -> unHandleError(t.code, t.msg)
                            }
                        }

                    }

                    override fun requestException(apiException: ApiException) {
                        mContractView?.apply {
                            dismissLoading()
                            unHandleError(apiException.code, apiException.message)
                        }

                    }

                    override fun requestFailed(code: Int, msg: String?) {
                        mContractView!!.dismissLoading()
                        mContractView!!.unHandleError(code, msg)
                    }

                    override fun completeRequest() {
                        mContractView!!.dismissLoading()
                    }

                }))
            }

        }

    }

    /**
     * Example: if getCountryNodeServerBaseWebUrl returns a non-empty URL, the client is switched
     * to it and the code is requested at once. If it returns null or "", TextUtils.isEmpty is true
     * and the URL lookup runs first, and its success callback then sends the code request.
     */
    override fun startRequest(email: String?, emailCodeActionType: Int) {
        this.email = email
        this.emailCodeActionType = emailCodeActionType
        val countryNodBaseWeb = userManager.getCountryNodeServerBaseWebUrl(countryZipCode)
        if (!TextUtils.isEmpty(countryNodBaseWeb)) {
            RetrofitOkhttpClient.getInstance().setBaseUrl(countryNodBaseWeb)
            requestEmailVerifyCodeForPasswd(email)
        } else {
            requestBaseUrl()
        }
    }

    /**
     * Left empty. Work begins only when startRequest or verifyEmailCode is called.
     */
    override fun start() {
    }
}
