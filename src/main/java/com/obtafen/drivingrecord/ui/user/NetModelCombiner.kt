/*
 * Combines the two responses that Observable.zip pairs up in render into one NetModel. zip calls
 * apply only once both the product list and the feedback type list have emitted, so both fields
 * get set from non-null arguments.
 */
package com.obtafen.drivingrecord.ui.user

import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.FeedbackFQAType
import com.obtafen.platformapi.bean.SupportProduct
import io.reactivex.functions.BiFunction

internal class NetModelCombiner :
    BiFunction<BaseResponse<MutableList<SupportProduct>>, BaseResponse<MutableList<FeedbackFQAType>>, FeedBackActivity.NetModel> {
    public override fun apply(
        baseResponseSupportProductList: BaseResponse<MutableList<SupportProduct>>,
        baseResponseFeedbackFQAList: BaseResponse<MutableList<FeedbackFQAType>>,
    ): FeedBackActivity.NetModel {
        val item = FeedBackActivity.NetModel()
        item.listProductBaseResponse = baseResponseSupportProductList
        item.listFeedbackTypeBaseResponse = baseResponseFeedbackFQAList
        return item
    }
}
