/*
 * Fetches one page of messages and turns it into the rows the message list shows. loadMessageList
 * sends the page request and shows a loading indicator while it runs. It hands a successful,
 * non-empty result to dealData. dealData caches the raw MessageData and builds date header strings
 * and MessageInfo rows into the shared objects buffer. It then passes them to the view with the
 * last message's time as the next cursor; a page that comes back empty is passed with -1 instead.
 */
package com.obtafen.drivingrecord.ui.message

import android.app.Activity
import com.obtafen.commonutils.DateUtil
import com.obtafen.drivingrecord.ContextHolder
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.drivingrecord.bean.MessageInfo
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.MessageData
import com.obtafen.platformapi.message.MessageLocalManager
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.platformapi.tools.GsonHelper
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import com.google.gson.Gson
import java.util.LinkedList

class MessageListPresenter<P : MessageListVContract.Model, V : MessageListVContract.View>(var activity: Activity, view : V) : BasePresenter<IModel, MessageListVContract.View>(), MessageListVContract.Model {
    /**
     * Reused for every page and cleared before each build, so the view must copy what it receives.
     */
    val objects : MutableList<Any> = LinkedList()
    init {
        mContractView = view
    }

    override fun loadMessageList(rows: Int, time: Int, type: Int) {
        // A RuntimeException thrown while starting the request clears the loading indicator and is
        // reported to the user as needing to log in.
        try {
            MessageManager.getInstance()
                .getMessageList(rows, time, type, object : RequestCallback<BaseResponse<MutableList<MessageData>>>() {
                    override fun startRequesting() {
                        mContractView!!.showLoading("")
                    }

                    override fun requestException(apiException: ApiException?) {
                        mContractView!!.dismissLoading()
                    }

                    override fun completeRequest() {
                        mContractView!!.dismissLoading()
                    }

                    override fun requestFailed(code: Int, msg: String?) {
                        mContractView!!.dismissLoading()
                    }

                    override fun requestSuccess(response: BaseResponse<MutableList<MessageData>>?) {
                        mContractView!!.dismissLoading()
                        // A non-success code goes to the view's handErrorCode, with an empty
                        // string standing in for a null msg.
                        if (response!!.code == BaseResponse.SUCCESS) {
                            val messageDataList = response.data
                            // An empty or missing page is sent as an empty row list with cursor
                            // -1, which the view treats as the end of the list.
                            if (messageDataList == null || messageDataList.isEmpty()) {
                                objects.clear()
                                mContractView?.renderMessageList(objects, mutableListOf(),-1)
                            } else {
                                dealData(messageDataList)
                            }
                        } else {
                            mContractView!!.handErrorCode(response.code, response.msg ?: "")
                        }
                    }
                })
        } catch (e: RuntimeException) {
            mContractView?.dismissLoading()
            mContractView?.notFoundMessageList()
            ToastHelper.showShort(ContextHolder.getContext(),"请先登录")
        }
    }

    fun dealData(datas: MutableList<MessageData>?) {
        val instance = MessageLocalManager.getInstance()
        // Cached first so the activity can later look up a tapped message's MessageData by id.
        instance.updateCacheMessageDataList(datas!!)
        val gson = Gson()
        objects.clear()
        for (i in datas.indices) {
            val data = datas[i]
            // A date header is inserted before the first message of each distinct date string in
            // this page. Example: if three messages arrive and the first two share a date, the
            // rows are header, row, row, header, row.
            if (!objects.contains(DateUtil.stringDate(data.time))) {
                objects.add(DateUtil.stringDate(data.time))
            }
            var info = MessageInfo()
            info.id = data.id
            // For each type, msg is serialized back to JSON and parsed into that type's bean, so
            // the payload keys must match the bean's property names. Types other than 7, 15 and 20
            // still add a row, carrying only the id.
            when (data.type) {
                7 -> {
                    //系统消息
                    info.title = activity.getString(R.string.system_messages)
                    val s = gson.toJson(data.msg)
                    val systemMessageInfo = GsonHelper.changeGsonToBean(s, SystemNotificationMsgJson::class.java)
                    info.content = systemMessageInfo.content
                    info.isRead = data.status == 1
                }
                15 -> {
                    //审核通知
                    info.title = "审核通知"
                    val s = gson.toJson(data.msg)
                    val productReviewInfo = GsonHelper.changeGsonToBean(s, ApplyReviewMsgJson::class.java)
                    // Review status "1" shows as passed; any other value, including a missing one,
                    // shows as not passed.
                    val status = if ("1" == productReviewInfo.status) {
                        "已通过"
                    } else {
                        "未通过"
                    }
                    info.content = "审核产品: " + productReviewInfo.product_name + "\n状态：" + status
                    info.isRead = data.status == 1
                }
                20 -> {
                    //系统消息
                    info.title = activity.getString(R.string.system_messages)
                    val s = gson.toJson(data.msg)
                    val remoteLoginInfo = GsonHelper.changeGsonToBean(s, RemoteLoginMsgJson::class.java)
                    // The content is a fixed reminder string; the parsed payload does not feed the
                    // text.
                    info.content = activity.getString(R.string.remote_login_reminder)
                    info.isRead = data.status == 1
                }
            }
            objects.add(info)
        }
        mContractView?.apply {
            //返回消息数据
            if (datas.isEmpty()) {
                renderMessageList(objects, datas,-1)
            } else {
                // The last item's time becomes the cursor for the next request. Example: a page
                // ending with time 12345 leads the view to call loadMessageList(rows, 12345,
                // type).
                renderMessageList(objects, datas,datas[datas.size - 1].time)
            }

        }
    }

    override fun start() {

    }
}
