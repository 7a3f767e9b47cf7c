/*
 * Drives the email registration step: startRequest saves the email, shows loading, and finds a
 * server base URL for the device's country before asking the backend to send a verification code.
 * If a node URL is already stored for the country zip code, it is set on the shared HTTP client at
 * once. Otherwise requestBaseUrl fetches it, stores it as JSON, sets it, and then calls
 * requestEmailVerifyCode with the saved email. Results reach the view through the contract
 * callbacks, and each request's disposable goes to addDispose.
 */
package com.obtafen.drivingrecord.ui.account.register

import android.app.Activity
import android.content.Context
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

class RegisterPresenter<P : RegisterVContract.Model, V : RegisterVContract.View>(activity: Activity,
                                                                                 view: V) : BasePresenter<IModel, RegisterVContract.View>(), RegisterVContract.Model {
    private var userManager: UserManager? = UserManager.getInstance() as UserManager
    private var context: Context = ContextHolder.getContext()
    private var email: String? = null
    /**
     * Read once in init and used as the key both to look up and to save the node URL.
     */
    private var countryZipCode: String? = null

    init {
        countryZipCode = SystemUtil.getCountryZipCode(context)
    }

    override fun start() {
    }

    fun startRequest(email: String?) {
        // Kept in a field because the success path of requestBaseUrl finishes later and reuses it.
        this.email = email
        mContractView!!.showLoading("")
        //根据国家获取服务地址
        val countryNodeServerBaseWebUrl = userManager!!.getCountryNodeServerBaseWebUrl(countryZipCode)
        // A null or empty stored URL sends the flow through requestBaseUrl first.
        if (!TextUtils.isEmpty(countryNodeServerBaseWebUrl)) {
            // Set before the code request so that request goes to this country's node.
            RetrofitOkhttpClient.getInstance().setBaseUrl(countryNodeServerBaseWebUrl)
            requestEmailVerifyCode(email)
        } else {
            requestBaseUrl()
        }
    }

    override fun requestEmailVerifyCode(email: String?) {
        val disposable = UserApiManager.getInstance().requestRegisterEmailVerifyCode(email, object : RequestCallback<BaseResponse<Any>>() {
            override fun requestSuccess(t: BaseResponse<Any>?) {
                // SUCCESS maps to requestEmailCodeSuccess, 1054 maps to accountExisted, and any
                // other code passes to unHandleError with the server message.
                val code = (t as BaseResponse<Any?>).code
                mContractView?.run {
                    when (code) {
                        BaseResponse.SUCCESS -> {
                            requestEmailCodeSuccess()
                        }
                        // requestFailed also maps 1054 to accountExisted, so either callback path
                        // reports an existing account.
                        1054 -> {
                            //账号已经注册
                            accountExisted()
                        }
                        else -> {
                            unHandleError(code, t.msg)
                        }
                    }
                    // Runs inside run, so it is skipped when the view is already null.
                    dismissLoading()
                }
            }

            override fun requestFailed(code: Int, msg: String?) {
                mContractView?.run {
                    when (code) {
                        1054 -> {
                            //账号已经注册
                            accountExisted()
                        }
                        else -> {
                            unHandleError(code, msg)
                        }
                    }
                }
            }

            override fun requestException(apiException: ApiException?) {
                // Loading is dismissed even when apiException is null, but an error is reported
                // only when it is present.
                mContractView!!.dismissLoading()
                if (null != apiException) {
                    val code = apiException.code
                    mContractView!!.unHandleError(code, apiException.message)
                }
            }

            override fun completeRequest() {
                mContractView!!.dismissLoading()
            }

            override fun startRequesting() {
                mContractView!!.showLoading("")
            }
        })
        addDispose(disposable)
    }


    override fun requestBaseUrl() {
        val disposable = UserApiManager.getInstance().requestBaseUrlByCountry(object : RequestCallback<RegionNodeBaseUrlBean>() {
            override fun requestSuccess(regionNodeBaseUrlBean: RegionNodeBaseUrlBean?) {
                Log.i(TAG, regionNodeBaseUrlBean.toString())
                // Saved under countryZipCode, so the next startRequest finds it and skips this
                // request.
                userManager!!.saveCountryNodeServerBaseUrl(countryZipCode, GsonHelper.toJsonString(regionNodeBaseUrlBean))
                // The bean's web field becomes the base URL for every later request made through
                // the shared client.
                RetrofitOkhttpClient.getInstance().setBaseUrl(regionNodeBaseUrlBean?.web)
                requestEmailVerifyCode(email)
                mContractView!!.dismissLoading()
            }

            override fun requestFailed(code: Int, msg: String?) {
                mContractView?.unHandleError(code, msg)
            }

            override fun requestException(apiException: ApiException?) {
                mContractView?.unHandleError(apiException!!.code, apiException.message)
            }

            override fun startRequesting() {
                mContractView!!.showLoading("")
            }

            override fun completeRequest() {
                mContractView!!.dismissLoading()
            }
        })
        addDispose(disposable)
    }
}
