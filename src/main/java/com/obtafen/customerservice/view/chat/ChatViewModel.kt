/*
 * Builds the chat list for the customer-service screen from the user's stored records: it adds
 * time-label items and a daily hot-question card, then hands the list to a callback. When the user
 * is logged in and online, server messages are fetched after the stored load finishes. Any new
 * ones are stored, and the list is rebuilt through the same loader. Feedback is sent as a check
 * request followed by a commit request, and files are uploaded one at a time. The list given to
 * callbacks is the shared items instance, which is cleared and refilled on every load.
 */
package com.obtafen.customerservice.view.chat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obtafen.customerservice.CustomerServiceConfigure
import com.obtafen.customerservice.database.ChatRecordDao
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.database.RecordDatabase
import com.obtafen.customerservice.utils.QTimeUtils
import com.obtafen.customerservice.utils.Util
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.MessageData
import com.obtafen.platformapi.body.FeedbackCommitBodyV2
import com.obtafen.platformapi.feedback.FeedbackManager
import com.obtafen.platformapi.fileapi.FileManager
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.platformapi.user.UserManager
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context is used to open the record database and to check network connectivity.
 */
class ChatViewModel(val context: Context) : ViewModel() {
    /**
     * Parses and formats the stored record dates; the first 10 characters of that pattern are the
     * day part compared throughout.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Display format for time labels: a stored time of 14:05:00 is shown as 02:05 followed by the
     * locale's PM marker.
     */
    private val formatterShow = SimpleDateFormat("hh:mm a")
    var recordList = arrayListOf<RecordDataBean>()
    var recordDao: ChatRecordDao = RecordDatabase.getDatabase(context).chatRecordDao()
    /**
     * Falls back to "default" when there is no account, and is re-read at the start of every
     * database load.
     */
    private var userAccount = UserManager.getInstance().getUserAccount() ?: "default"
    /**
     * Output list reused across loads, so a reference a caller kept from an earlier callback
     * changes on the next load.
     */
    private val items: ArrayList<RecordDataBean> = arrayListOf()
    /**
     * Built once when the ViewModel is created, so its date is the day of creation. The same
     * instance is inserted again each time the card is replaced.
     */
    private val hotQuestion = RecordDataBean(0, userAccount, 1, "", 6, QTimeUtils.getToday(), 200)

    fun getChatRecord(block: (ArrayList<RecordDataBean>) -> Unit) {
        // Keeps the load's Job so the network refresh can wait for it.
        val stored = getChatRecordDB(block)
        // Stored records are shown first; the network refresh starts once they are loaded, so the
        // two loads don't both store a hot-question card. It runs only when logged in and
        // connected, and it calls getChatRecordDB again after inserting, so block can run twice.
        if (UserManager.getInstance().isLogin() && Util.isNetworkConnected(context)) {
            viewModelScope.launch { stored.join(); getMessageList(block) }
        }
    }

    /**
     * Returns the launched Job; block runs inside the coroutine after the list is built, or not at
     * all if a step throws.
     */
    fun getChatRecordDB(block: (ArrayList<RecordDataBean>) -> Unit): Job {
        return viewModelScope.launch {
            userAccount = UserManager.getInstance().getUserAccount() ?: "default"
            items.clear()
            // The cast requires the DAO to return an ArrayList; another List type would throw
            // here.
            recordList = recordDao.queryAllRecord(userAccount) as ArrayList<RecordDataBean>
            if (recordList.isNotEmpty()) {
                // The hot-question card is replaced once the last record is from an earlier day
                if (recordList.last().date.substring(0, 10) != QTimeUtils.getToday().substring(0, 10)
                ) {
                    deleteHotQ()
                    // Only the first contentType 6 entry is removed from the in-memory list before
                    // the fresh card is appended.
                    val index = recordList.indexOfFirst {
                        it.contentType == 6
                    }
                    if (index != -1) {
                        recordList.removeAt(index)
                    }
                    recordDao.insert(hotQuestion)
                    recordList.add(hotQuestion)
                }
            } else {
                // With no records, only a label taken from the hot-question card's own date and
                // the card itself are shown. The loop below is skipped.
                recordDao.insert(hotQuestion)
                items.add(
                    RecordDataBean(
                        0,
                        userAccount,
                        4,
                        "Toady ${formatterShow.format(formatter.parse(hotQuestion.date))}",
                        1,
                        "",
                        200
                    )
                )
                items.add(hotQuestion)
                block.invoke(items)
                return@launch
            }
            // A time item goes before the first record and before any record at least INTERVAL after the previous one
            for ((index, value) in recordList.withIndex()) {
                Log.i("ChatActivity", "initData:日期 ${QTimeUtils.dateToTimestamp(value.date)}")
                // The first record always gets a label: "today" form if its day matches getToday,
                // "yesterday" form if it matches getLastDay, otherwise the time alone.
                if (index == 0) {
                    if (recordList[0].date.substring(0, 10) == QTimeUtils.getToday().substring(0, 10)) {
                        items.add(
                            RecordDataBean(
                                0,
                                userAccount,
                                4,
                                "Toady ${formatterShow.format(formatter.parse(recordList[0].date))}",
                                1,
                                recordList[0].date,
                                200
                            )
                        )
                    } else if (recordList[0].date.substring(
                            0,
                            10
                        ) == QTimeUtils.getLastDay().substring(0, 10)
                    ) {
                        items.add(
                            RecordDataBean(
                                0,
                                userAccount,
                                4,
                                "Yesterday ${formatterShow.format(formatter.parse(recordList[0].date))}",
                                1,
                                recordList[0].date,
                                200
                            )
                        )
                    } else {
                        items.add(
                            RecordDataBean(
                                0,
                                userAccount,
                                4,
                                (formatterShow.format(formatter.parse(recordList[0].date))),
                                1,
                                recordList[0].date,
                                200
                            )
                        )
                    }
                    items.add(value)
                } else {
                    // Compares raw dateToTimestamp values. For example, a previous value of 1000
                    // and a current value of 1300 meet 1000 + 300 and get a label, while 1299 does
                    // not.
                    if (QTimeUtils.dateToTimestamp(recordList[index].date) >= QTimeUtils.dateToTimestamp(recordList[index - 1].date) + INTERVAL) {
                        if (recordList[index].date.substring(0, 10) == QTimeUtils.getToday().substring(
                                0,
                                10
                            )
                        ) {
                            items.add(
                                RecordDataBean(
                                    0,
                                    userAccount,
                                    4,
                                    "Toady ${
                                        formatterShow.format(
                                            formatter.parse(recordList[index].date)
                                        )
                                    }",
                                    1,
                                    recordList[0].date,
                                    200
                                )
                            )
                        } else if (recordList[index].date.substring(
                                0,
                                10
                            ) == QTimeUtils.getLastDay().substring(0, 10)
                        ) {
                            items.add(
                                RecordDataBean(
                                    0,
                                    userAccount,
                                    4,
                                    "Yesterday ${
                                        formatterShow.format(
                                            formatter.parse(recordList[index].date)
                                        )
                                    }",
                                    1,
                                    recordList[0].date,
                                    200
                                )
                            )
                        } else {
                            items.add(
                                RecordDataBean(
                                    0,
                                    userAccount,
                                    4,
                                    (formatterShow.format(
                                        formatter.parse(recordList[index].date)
                                    )),
                                    1,
                                    recordList[0].date,
                                    200
                                )
                            )
                        }
                    }
                    // Every record is added once, after its optional label, so record order is
                    // kept.
                    items.add(value)
                }
            }
            // Passes the shared items list, not a copy.
            block.invoke(items)
        }
    }

    /**
     * Fetches server messages, stores any not already saved, then reloads through getChatRecordDB.
     * The request's failure callbacks do nothing, so on failure the caller keeps only the
     * stored-records result.
     */
    private fun getMessageList(block: (ArrayList<RecordDataBean>) -> Unit) {
        MessageManager.getInstance().getMessageList(
            20,
            0,
            7,
            object : RequestCallback<BaseResponse<List<MessageData>>>() {
                override fun completeRequest() {

                }

                override fun requestException(apiException: ApiException) {

                }

                override fun requestFailed(code: Int, msg: String?) {

                }

                override fun requestSuccess(t: BaseResponse<List<MessageData>>?) {
                    // A null response ends here without reloading.
                    t ?: return

                    // Runs on the main dispatcher in its own scope rather than viewModelScope.
                    CoroutineScope(Dispatchers.Main).launch {
                        // The server list is reversed before inserting. When data is null, the
                        // list is still reloaded from the database.
                        val list = t.data?.reversed() ?: run {
                            getChatRecordDB(block)
                            return@launch
                        }
                        list.forEach {
                            // Lookup by message id keeps repeated refreshes from storing the same
                            // message twice.
                            val query = recordDao.queryByMsgId(it.id)
                            if (query == null) {
                                // The message payload must be a Gson map whose "msg" entry is a
                                // String, or the casts throw. The record is stamped with the
                                // current time, not a server time, so a batch inserted together
                                // usually falls under a single time label.
                                val insert = RecordDataBean(
                                    0,
                                    userAccount,
                                    1,
                                    (it.msg as LinkedTreeMap<*, *>)["msg"] as String,
                                    1,
                                    formatter.format(Date(System.currentTimeMillis())),
                                    200,
                                    it.id
                                )
                                recordDao.insert(insert)
                            }

                        }
                        // Reloads everything, including a fresh getChatRecordDB pass, so block is
                        // invoked again with the updated list.
                        getChatRecordDB(block)
                    }
                }

                override fun startRequesting() {

                }

            }
        )
    }

    /**
     * Deletes whatever queryHotQuestions returns, in a separate coroutine that callers do not wait
     * for.
     */
    private fun deleteHotQ() {
        viewModelScope.launch {
            recordDao.delete(recordDao.queryHotQuestions())
        }
    }

    /**
     * block receives the value returned by the DAO insert, on viewModelScope.
     */
    fun insertChatRecord(chat: RecordDataBean, block: (Long) -> Unit) {
        viewModelScope.launch {
            block.invoke(recordDao.insert(chat))
        }
    }

    private fun getLastRecord(block: (RecordDataBean) -> Unit) {
        viewModelScope.launch {
            block.invoke(recordDao.queryLastRecord())
        }

    }

    /**
     * Uses the same INTERVAL rule as the loader: with a last record at timestamp 500, a
     * currentTime of 800 yields true and 799 yields false.
     */
    fun isNeedAddTimeItem(currentTime: String, block: (Boolean) -> Unit) {
        getLastRecord {
            if (QTimeUtils.dateToTimestamp(currentTime) >= QTimeUtils.dateToTimestamp(it.date) + INTERVAL)
                block.invoke(true)
            else
                block.invoke(false)
        }
    }

    /**
     * Fire-and-forget update; callers get no completion signal.
     */
    fun updateData(newRecord: RecordDataBean) {
        viewModelScope.launch {
            recordDao.update(newRecord)
        }
    }

    /**
     * Checks whether the user may submit feedback, and only if the check returns
     * BaseResponse.SUCCESS subscribes to the commit request. block receives the server code and
     * message on success, and 504 on errors or refusals.
     */
    fun feedback(
        recordDataBean: RecordDataBean,
        paths: List<String> = arrayListOf(),
        block: (Int, String?, RecordDataBean) -> Unit
    ) {
        val checkObservable = FeedbackManager.getInstance().checkUserCanCommitFeedbackObs
        val productId = CustomerServiceConfigure.instance.productId
        // This local value shadows the field and may be null, since it has no "default" fallback.
        val userAccount = UserManager.getInstance().getUserAccount()
        // The body carries the record's content as the feedback text, together with the configured
        // product id.
        val body = FeedbackCommitBodyV2(
            7,
            productId,
            userAccount,
            recordDataBean.content,
            null
        )
        // Built before the check runs, but subscribed only inside the check's success branch
        // below.
        val commitObservable = FeedbackManager.getInstance().commitFeedbackV2(body, paths)

        // Both subscriptions observe on the io scheduler, so block runs on a background thread and
        // UI updates must switch threads.
        checkObservable.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Observer<BaseResponse<Any>> {
                override fun onSubscribe(d: Disposable) {
                }

                // Any error from the check is reported as 504 with the exception's message.
                override fun onError(e: Throwable) {
                    ApiException.handleException(e)
                    block.invoke(504, e.message, recordDataBean)
                }

                override fun onComplete() {
                }

                override fun onNext(t: BaseResponse<Any>) {
                    val code = t.code
                    // Only BaseResponse.SUCCESS leads to the commit request.
                    if (code == BaseResponse.SUCCESS) {
                        commitObservable.subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(object : Observer<BaseResponse<Any>> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onError(e: Throwable) {
                                    ApiException.handleException(e)
                                    block.invoke(504, e.message, recordDataBean)
                                }

                                override fun onComplete() {
                                }

                                override fun onNext(t: BaseResponse<Any>) {
                                    val code = t.code
                                    // A commit that answers with a non-success code is reported as
                                    // 504 but carries the server's message.
                                    if (code == BaseResponse.SUCCESS) {
                                        block.invoke(code, t.msg, recordDataBean)
                                    } else {
                                        block.invoke(504, t.msg, recordDataBean)
                                        Log.i("ChatActivity", "feedback: Failed" + t.msg)
                                    }
                                }

                            })
                    }
                    // Code 1901 from the check is reported as 504. Other non-success check codes
                    // produce no callback.
                    if (code == 1901) {
                        block.invoke(504, t.msg, recordDataBean)
                        Log.i("ChatActivity", "feedback: Failed" + t.msg)
                    }
                }
            })
    }

    /**
     * Uploads each path paired with the url at the same index in pathUrl. pathUrl needs an entry
     * for every index of paths.
     */
    fun feedbackUpload(paths: ArrayList<String>?, pathUrl: List<String>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                paths?.forEach {
                    // indexOf returns the first match, so a repeated path reuses the url of its
                    // first occurrence.
                    val url = pathUrl[paths.indexOf(it)]
                    try {
                        // Each upload suspends until its callback resumes, so files go one at a
                        // time. A failed file is logged and the loop moves on.
                        feedbackUpload(it, url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        }
    }

    /**
     * Turns the callback request into a suspend call. The file length is passed as an Int, and the
     * continuation is resumed once, on the main looper, from the success, failure or exception
     * callback.
     */
    private suspend fun feedbackUpload(path: String, fileName: String) =
        suspendCoroutine<Unit> { continuation ->
            FileManager.getInstance().feedbackPreFileSignBean(
                path,
                fileName,
                File(path).length().toInt(),
                object : RequestCallback<BaseResponse<Any?>>() {
                    // Only logs; the continuation is resumed by the outcome callbacks below.
                    override fun completeRequest() {
                        Log.e("ChatActivity", "上传完成")
                    }

                    override fun requestException(apiException: ApiException) {
                        Log.e("ChatActivity", "上传异常")
                        // Resuming with the exception makes the awaiting call throw, which the
                        // loop in feedbackUpload catches.
                        Handler(Looper.getMainLooper()).post {
                            continuation.resumeWithException(apiException)
                        }
                    }

                    override fun requestFailed(code: Int, msg: String?) {
                        Handler(Looper.getMainLooper()).post {
                            continuation.resumeWithException(ApiException(Exception(msg), code))
                        }
                    }

                    override fun requestSuccess(t: BaseResponse<Any?>?) {
                        Handler(Looper.getMainLooper()).post {
                            continuation.resume(Unit)
                        }
                        Log.e("ChatActivity", "上传成功" + Gson().toJson(t))
                    }

                    // Posts an empty runnable; nothing is resumed at request start.
                    override fun startRequesting() {
                        Handler(Looper.getMainLooper()).post { }
                    }
                })
        }

    companion object {
        /**
         * Minimum gap, in dateToTimestamp units, between consecutive records before a new time
         * label is inserted.
         */
        const val INTERVAL = 300
    }
}
