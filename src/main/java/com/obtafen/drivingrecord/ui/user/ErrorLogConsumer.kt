/*
 * Logs any error from render's feedback info load at debug level under the render tag.
 */
package com.obtafen.drivingrecord.ui.user

import android.util.Log
import io.reactivex.functions.Consumer

internal class ErrorLogConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    public override fun accept(throwable: Throwable) {
        Log.d("render", "Feedback Get Info Exception ：" + throwable)
    }
}
