/*
 * Wraps a ready-built commit request for RxJava's flatMap. apply ignores the check response it
 * receives and returns the same stored Observable, so the commit is subscribed only once an
 * upstream item reaches flatMap.
 */
package com.obtafen.drivingrecord.ui.user

import com.obtafen.platformapi.bean.BaseResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class CommitFeedbackFlatMap(commitFeedbackObs: Observable<BaseResponse<Any>>) :
    Function<BaseResponse<Any>, ObservableSource<BaseResponse<Any>>> {
    private val commitFeedbackObs: Observable<BaseResponse<Any>>

    init {
        this.commitFeedbackObs = commitFeedbackObs
    }

    @Throws(Exception::class)
    public override fun apply(baseResponse: BaseResponse<Any>): ObservableSource<BaseResponse<Any>> {
        return commitFeedbackObs
    }
}
