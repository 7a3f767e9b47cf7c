/*
 * Handles the final commit response on the main thread. It always hides the loading indicator
 * first, then shows one toast chosen by response code, and on success starts a FinishDelayRunnable
 * that closes the activity shortly after.
 */
package com.obtafen.drivingrecord.ui.user

import com.obtafen.commonutils.LanguageHelper
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.platformapi.bean.BaseResponse
import io.reactivex.functions.Consumer

internal class CommitResultConsumer(val activity: BaseCoreActivity<*, *>) :
    Consumer<BaseResponse<Any>?> {
    @Throws(Exception::class)
    public override fun accept(response: BaseResponse<Any>?) {
        activity.dismissLoading()
        // A non-null response is assumed; a null one throws here, after the loading indicator has
        // already been hidden.
        val code = response!!.code

        if (code == BaseResponse.SUCCESS) {
            ToastHelper.showLong(
                activity.getContext(),
                LanguageHelper.getString(R.string.feedback_success)
            )
            Thread(FinishDelayRunnable(this)).start()
            return
        }

        if (code == 1901) {
            ToastHelper.showShort(
                activity.getContext(),
                LanguageHelper.getString(R.string.feedback_more_msg)
            )
            return
        }

        // Any other code shows two lines; trimIndent strips the shared indent, so code 500 with
        // msg busy gives a line code:500 followed by a line msg:busy.
        ToastHelper.showShort(
            activity.getContext(),
            """
                                code:$code
                                msg:${response.msg}
                                """.trimIndent()
        )
    }
}
