/*
 * Drives the request behind the password email step. startRequest stores the email, then either
 * reuses a base URL cached for the country zip code or fetches one first, and after that asks the
 * server to send a verification code. Results return to the view through dismissLoading,
 * requestEmailCodeSuccess, accountNotExist and unHandleError. The zip code is read once at
 * construction, so the cache key stays fixed for the presenter's lifetime.
 */
package com.obtafen.drivingrecord.ui.account.password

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

class GetPasswdPresenter<P : GetPasswdVContract.Model, V : GetPasswdVContract.View>(
    activity: Activity,
    view: V
) : BasePresenter<IModel, GetPasswdVContract.View>(),
    GetPasswdVContract.Model {

    private var context: Context;
    private var userManager: UserManager? = null;

    /**
     * 用户输入的邮箱
     */
    private var email: String? = null;
    /**
     * Key under which the node base URL is stored in and looked up from UserManager.
     */
    private var countryZipCode: String? = null;

    init {
        context = ContextHolder.getContext();
        userManager = UserManager.getInstance() as UserManager;
        this.countryZipCode = SystemUtil.getCountryZipCode(this.context);
    }

    /**
     * 请求国家的BaseUrl
     */
    override fun requestBaseUrl() {
        val disposable = UserApiManager.getInstance().requestBaseUrlByCountry(object :
            RequestCallback<RegionNodeBaseUrlBean>() {
            override fun requestSuccess(t: RegionNodeBaseUrlBean?) {
                val bean = t as RegionNodeBaseUrlBean;
                Log.i(this@GetPasswdPresenter.TAG, bean.toString());
                // Caches the whole bean as JSON under the zip code so that later startRequest
                // calls skip this lookup. The shared Retrofit client is then pointed at the bean's
                // web URL.
                userManager!!.saveCountryNodeServerBaseUrl(countryZipCode, GsonHelper.toJsonString(bean));
                RetrofitOkhttpClient.getInstance().setBaseUrl(bean.web);
                // Continues with the email stored by startRequest, which is why startRequest sets
                // email before calling requestBaseUrl.
                this@GetPasswdPresenter.requestEmailVerifyCodeForPasswd(this@GetPasswdPresenter.email);
                mContractView!!.dismissLoading();
            }

            override fun requestException(apiException: ApiException?) {
                mContractView!!.dismissLoading();
                mContractView!!.unHandleError(apiException!!.code, apiException.message);
            }

            override fun requestFailed(code: Int, msg: String?) {
                mContractView!!.dismissLoading();
                mContractView!!.unHandleError(code, msg);
            }

            override fun completeRequest(
            ) {
                mContractView!!.dismissLoading();
            }

            override fun startRequesting() {
                mContractView?.showLoading("");
            }

        })

        // The subscription is handed to addDispose from BasePresenter.
        addDispose(disposable);
    }

    override fun requestEmailVerifyCodeForPasswd(email: String?) {
        val disposable = UserApiManager.getInstance().loginSend(email,
            object : RequestCallback<BaseResponse<Any?>>() {
                override fun requestSuccess(t: BaseResponse<Any?>?) {
                    val statusCode: Int = t?.code!!
                    // Routes the status: BaseResponse.SUCCESS goes to requestEmailCodeSuccess and
                    // 1055 to accountNotExist. Any other code, such as 500, goes to unHandleError
                    // with the server's msg.
                    mContractView?.let {
                        it.dismissLoading();
                        when (statusCode) {
                            BaseResponse.SUCCESS -> {
                                it.requestEmailCodeSuccess();
                            }

                            1055 -> {
                                it.accountNotExist();
                            }

                            else -> {
                                it.unHandleError(statusCode, t.msg);
                            }
                        }
                    };
                }

                override fun requestException(apiException: ApiException?) {
                    // With no view attached, nothing is shown.
                    mContractView?.let {
                        it.dismissLoading();
                        it.unHandleError(apiException!!.code, apiException.message);
                    }
                }

                override fun requestFailed(code: Int, msg: String?) {
                    mContractView!!.dismissLoading();
                    mContractView!!.unHandleError(code, msg);
                }

                override fun completeRequest(
                ) {
                    mContractView?.dismissLoading();
                }

                override fun startRequesting() {
                    mContractView?.showLoading("");
                }

            })

        addDispose(disposable)
    }

    override fun startRequest(email: String) {
        this.email = email;
        // A non-empty cached URL for this zip code is set on the client and used at once.
        // Otherwise the URL is fetched first, and the code request follows from that fetch's
        // success callback.
        val webUrl: String? = this.userManager!!.getCountryNodeServerBaseWebUrl(countryZipCode);
        if (!TextUtils.isEmpty(webUrl)) {
            RetrofitOkhttpClient.getInstance().setBaseUrl(webUrl);
            this.requestEmailVerifyCodeForPasswd(email);
            return;
        }
        this.requestBaseUrl();
    }

    override fun start() {
    }

}
