/*
 * Defines the two sides of the password email step. Model is what the presenter offers: fetching
 * the country base URL, requesting the verification code, and startRequest, which chooses between
 * them. View is how the results reach the screen.
 */
package com.obtafen.drivingrecord.ui.account.password

import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel

interface GetPasswdVContract {
    interface Model : IModel {
        /**
         * 请求国家BaseUrl
         */
        public fun requestBaseUrl();

        /**
         * 请求邮箱修改邮箱密码的验证码
         */
        public fun requestEmailVerifyCodeForPasswd(email: String?);

        /**
         * 忘记密码第一步开始请求
         */
        public fun startRequest(email: String)
    }

    interface View : IContractView<Any> {
        /**
         * 请求成功
         */
        public fun requestEmailCodeSuccess();

        /**
         * 账号不存在
         */
        public fun accountNotExist();

        /**
         * 未处理的错误
         */
        public fun unHandleError(errorCode: Int, msg: String?);
    }
}
