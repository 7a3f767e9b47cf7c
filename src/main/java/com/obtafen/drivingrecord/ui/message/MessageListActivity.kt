/*
 * Shows the user's messages as a paged, endlessly scrolled list of date headers and message rows.
 * initView builds the adapter and scroll listener, then asks the presenter for the first page. The
 * presenter calls back into renderMessageList, which merges each page into objects and redraws the
 * adapter. The time field carries the paging cursor between these calls: it starts at 0 and then
 * takes each page's last message time. Tapping a row runs read, which marks it read locally and on
 * the server, then opens MessageDetailActivity with the cached MessageData.
 */
package com.obtafen.drivingrecord.ui.message

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.adpter.MessageAdapter
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.drivingrecord.bean.MessageInfo
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.MessageData
import com.obtafen.platformapi.message.MessageLocalManager
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.platformapi.tools.SystemUtil
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import com.dorbevo.eventtracking.EventTrackingApi
import m.mifan.ui.widget.TitleBarView
import java.util.LinkedList

@SuppressLint("CheckResult")
class MessageListActivity : BaseCoreActivity<MessageListPresenter<MessageListVContract.Model, MessageListVContract.View>, MessageListVContract.View>(), MessageListVContract.View, TitleBarView.TitleBarEventsListenter {
    private var messageAdapter: MessageAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Paging cursor sent with each load; 0 asks for the first page and makes renderMessageList
     * drop any earlier rows.
     */
    var time = 0
    /**
     * Page size passed to every load request.
     */
    var rows = 5
    var noMore = false
    var type = 1
    /**
     * Rows shown by the adapter, in display order: date header strings mixed with MessageInfo
     * items.
     */
    val objects : MutableList<Any> = LinkedList()

    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets content lay out under the status bar, which works together with the transparent
            // window set next.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setTransparentForWindow(this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_message_list;
    }

    override fun initPresenter(): MessageListPresenter<MessageListVContract.Model, MessageListVContract.View>?
       = MessageListPresenter<MessageListVContract.Model,MessageListVContract.View>(this,this)

    override fun render() {

    }

    override fun renderTheme() {
    }

    override fun recvRxEvents(rxPostEvent: Any?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.activity_download_titlebar).setTitleBarEventsListenter(this)
        recyclerView = findViewById(R.id.activity_message_rv_message)
        // The click callback receives the tapped MessageInfo id; if no cached MessageData has that
        // id, null is put as the messageData extra.
        messageAdapter = MessageAdapter(applicationContext) { id: Int ->
            read(id)
            val intent = Intent(getContext(), MessageDetailActivity::class.java)
            val bundle = Bundle().apply {
                val messageData = MessageLocalManager.getInstance().cacheMessageDataList?.firstOrNull { it != null && id == it.id }
                putSerializable("messageData", messageData)
            }
            intent.putExtras(bundle)
            startActivity(intent)
        }
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@MessageListActivity)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                    // Loads the next page once scrolling stops with the last row fully visible;
                    // the current time cursor selects which page comes back.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && objects.size - 1 == lastVisibleItem) {
                        mPresenter?.loadMessageList(rows,time,type)
                    }
                }
            })
            // objects is still empty here, so the list starts blank until the first page arrives.
            messageAdapter?.addData(objects)
            adapter = messageAdapter
        }
        mPresenter?.loadMessageList(rows,time,type)
        EventTrackingApi.getInstance().trackNormalEvent("00012", "2019",1, "e1", "e2", "e3", SystemUtil.getUUID(context))
    }

    override fun renderMessageList(messageList: MutableList<Any>, datas: List<MessageData>, time: Int) {
        // On the first page (cursor 0), previous rows are discarded before the new page is merged.
        if (this.time == 0) {
            objects.clear()
        }
        // -1 is the presenter's signal for an empty page: the cursor keeps its old value and the
        // adapter is not redrawn.
        if (time == -1) {
            ToastHelper.showShort(this,"暂无更多数据")
            noMore = true
            return
        } else {
            this.time = time
        }
        // The presenter starts each page with the date header of its first message. If the
        // previous page already ended on that date, the duplicate header is dropped. Example: page
        // one ends with messages from date D and page two opens with header D, so page two's rows
        // follow the existing header.
        if (objects.contains(messageList[0])) {
            messageList.removeAt(0)
        }
        // addAll copies the rows, because the presenter clears and reuses its list when it builds
        // the next page.
        objects.addAll(messageList)
        messageAdapter?.apply {
            // The adapter is refilled from objects as a whole rather than appended to.
            clearData()
            addData(objects)
            notifyDataSetChanged()
        }
    }

    override fun backEvent() {
        finish()
    }

    override fun rightIconEvent() {

    }

    override fun netReConnected(connectType: Int, connectName: String?) {
    }

    override fun netDisConnected() {
    }

    override fun handErrorCode(code: Int, msg: String) {

    }

    /**
     * Marks message id read locally, in the cached data and in its adapter row, then tells the
     * server. The !! throws if the adapter holds no MessageInfo with that id.
     */
    fun read(id: Int) {
       MessageLocalManager.getInstance().updateMessageReaded(id)
       // Sets status 1 on the cached entry so a later detail view or rebuild sees the message as
       // read.
       val data  = MessageLocalManager.getInstance().cacheMessageDataList?.firstOrNull { it != null && id == it.id }
       data?.status = 1
        val info = messageAdapter?.data?.filterIsInstance<MessageInfo>()?.firstOrNull { id == it!!.id }!!
        messageAdapter?.apply {
            // Putting the updated row back at the same index keeps the list order and lets
            // notifyItemChanged redraw only that row.
            val index = this.data.indexOf(info)
            this.data.remove(info)
            info.isRead=true
            this.data.add(index,info)
            notifyItemChanged(index)
        }
        // The server call's result is ignored; the local state is already updated whether the call
        // succeeds or fails.
        addDispose(MessageManager.getInstance().flagMessageReaded(data?.id.toString(), 1, object : RequestCallback<BaseResponse<Any>>(){
            override fun requestException(apiException: ApiException?) {
            }

            override fun completeRequest() {
            }

            override fun requestFailed(code: Int, msg: String?) {
            }

            override fun requestSuccess(response: BaseResponse<Any>?) {
            }

            override fun startRequesting() {
            }

        }))
    }

    override fun notFoundMessageList() {
    }
}
