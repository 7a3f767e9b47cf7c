/*
 * Links the message list view's render and error callbacks to the paged loadMessageList request,
 * which takes a page size, a time cursor and a type.
 */
package com.obtafen.drivingrecord.ui.message

import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.platformapi.bean.MessageData

interface MessageListVContract {
    interface View: IContractView<Any> {
        fun renderMessageList(messageList: MutableList<Any>, messageDataList: List<MessageData>,time:Int)
        fun handErrorCode(code: Int, msg: String)
        fun notFoundMessageList()
    }
    interface Model: IModel {
        fun loadMessageList(rows: Int, time: Int, type: Int)
    }
}
