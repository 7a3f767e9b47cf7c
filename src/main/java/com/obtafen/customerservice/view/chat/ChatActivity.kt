/*
 * Runs the customer-service chat screen. It loads stored chat records through ChatViewModel into a
 * MultiTypeAdapter that picks a binder from each record's userType. Outgoing text, images and
 * videos are first saved locally and appended to the list, then sent. A send that fails is marked
 * with status 504, and tapping that status resends it through reSendEventDeal. The `items` list is
 * shared with the adapter and changed in place, so every change is followed by a notify call.
 * onCreate must run initView, then initData, then initListener, because each step needs what the
 * one before it set up.
 */
package com.obtafen.customerservice.view.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.obtafen.customerservice.CustomerServiceConfigure
import com.obtafen.customerservice.R
import com.obtafen.customerservice.binder.CustomerContentBinder
import com.obtafen.customerservice.binder.RobotContentBinder
import com.obtafen.customerservice.binder.ServiceContentBinder
import com.obtafen.customerservice.binder.TimeStampBinder
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.utils.CustomerActivityUtil
import com.obtafen.customerservice.utils.SoftKeyBoardListener
import com.obtafen.customerservice.utils.Util
import com.obtafen.customerservice.view.album.AlbumActivity
import com.obtafen.customerservice.view.review.ReviewActivity
import com.obtafen.customerservice.widget.immersive
import com.obtafen.platformapi.user.UserManager
import com.obtafen.commonutils.FileUtils
import com.drakeet.multitype.MultiTypeAdapter

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class ChatActivity : AppCompatActivity() {
    /**
     * After the first getChatRecord callback this is the same list object as adapter.items, so
     * adding to or removing from it changes what the adapter shows once it is notified.
     */
    lateinit var items: MutableList<RecordDataBean>
    /**
     * Tracks whether the cl_func_kit panel is shown. The ll_add toggle, the keyboard-show callback
     * and the list touch listener all keep it in step with the view's visibility.
     */
    var extendFlag = false
    lateinit var adapter: MultiTypeAdapter
    private lateinit var viewModel: ChatViewModel

    /**
     * Gives the stored date string passed to isNeedAddTimeItem; formatterShow gives the 12-hour
     * label used in time items, e.g. 15:05 shows as "03:05 PM" in an English locale.
     */
    private val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss") //时间
    private val formatterShow = SimpleDateFormat("hh:mm a")
    /**
     * Read again on every access, and falls back to "default" when no account is returned.
     */
    private val userAccount get() = UserManager.getInstance().getUserAccount() ?: "default"
    internal val context: Context = this
    /**
     * When the keyboard opens, the list jumps to its last row and the function panel collapses, so
     * the two never share the screen.
     */
    private val onSoftKeyBoardChangeListener = object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
        override fun keyBoardShow(height: Int) {
            findViewById<RecyclerView>(R.id.list).scrollToPosition(adapter.itemCount - 1)
            findViewById<ConstraintLayout>(R.id.cl_func_kit).visibility = View.GONE
            extendFlag = false
        }

        override fun keyBoardHide(height: Int) {
        }

    }

    companion object {
        private const val USER_ACCOUNT = "userAccount"
        private const val THEME_ID = "themeId"

        @JvmStatic
        fun startChatActivity(context: Context, userAccount: String?, themeId: Int = 0) {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(USER_ACCOUNT, userAccount)
            intent.putExtra(THEME_ID, themeId)
            context.startActivity(intent)
        }

        const val TAG = "ChatActivity"

        /**
         * Kept in the companion object, so it is shared by all instances. It is set by the login
         * button and read and cleared in the next onResume.
         */
        private var goLogin = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated layout uses it.
        val themeId = intent.getIntExtra(THEME_ID, 0)
        if (themeId == 0) {
            setTheme(R.style.ChatTheme)
        } else {
            setTheme(themeId)
        }


        setContentView(R.layout.activity_chat_room)


        immersive()
        // initView must come first: it creates the adapter that the getChatRecord callback in
        // initData writes to, and initData creates the viewModel that initListener's handlers use.
        initView()
        initData()
        initListener()
        findViewById<AppCompatButton>(R.id.activity_chat_room_btn_login)
                .setOnClickListener {
                    goLogin = true
                    startActivity(Intent(this, CustomerActivityUtil.loginActivity))
                }
        val iUserManager = UserManager.getInstance()
        // When not logged in, the layout's no-login block and chat bar are left as inflated; only
        // a logged-in user gets the chat bar shown here.
        if (iUserManager.isLogin()) {
            findViewById<LinearLayout>(R.id.activity_chat_room_ll_no_login).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_chat_bar).visibility = View.VISIBLE
        }

    }

    override fun onResume() {
        super.onResume()
        // Only a return from the login screen triggers this. A login that succeeded swaps the
        // no-login block for the chat bar and reloads the records for the now-logged-in account.
        if (goLogin) {
            val iUserManager = UserManager.getInstance()
            if (iUserManager.isLogin()) {
                findViewById<LinearLayout>(R.id.activity_chat_room_ll_no_login).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_chat_bar).visibility = View.VISIBLE
                viewModel.getChatRecord {
                    items = it
                    adapter.items = items
                    adapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.list).scrollToPosition(adapter.itemCount - 1)//自动到最后一个，滚动时停留在最后一个
                }
            }
        }

        // Cleared whether or not login succeeded, so a later resume for any other reason does not
        // reload.
        goLogin = false
    }


    private fun initView() {
        // A configured title replaces the layout's title text; a null title keeps it.
        CustomerServiceConfigure.instance.title?.let {
            findViewById<TextView>(R.id.tv_title).text = it
        }

        adapter = MultiTypeAdapter()
        val itemBinder: RobotContentBinder
        // Both branches build the same RobotContentBinder. The only difference is that a
        // configured hotItemClick is attached as its hot-question listener.
        if (CustomerServiceConfigure.instance.hotItemClick != null) {
            itemBinder = RobotContentBinder(this@ChatActivity)
            itemBinder.setHotQClickListener(CustomerServiceConfigure.instance.hotItemClick!!)
        } else {
            itemBinder = RobotContentBinder(this@ChatActivity)
        }
        // One data class is bound to four binders. The linker below picks one per record: userType
        // 1 goes to the robot binder, 2 to the customer binder and 3 to the service binder. Any
        // other value, including the 4 used by time items, goes to TimeStampBinder.
        adapter.register(RecordDataBean::class)
                .to(
                        itemBinder,
                        CustomerContentBinder(context).apply {
                            setOnClickListener(object : CustomerContentBinder.OnItemClickListener {
                                override fun statusOnClick(
                                    item: RecordDataBean,
                                    position: Int
                                ) {
                                    // Tapping the status of a customer message resends it, using
                                    // the tapped item and its adapter position.
                                    reSendEventDeal(item, position)
                                }

                                override fun mediaFileOnClick(
                                    item: RecordDataBean,
                                    position: Int
                                ) {
                                    ReviewActivity.startReviewActivity(
                                        context,
                                        item.content,
                                        item.contentType
                                    )
                                }
                            })
                        },
                        ServiceContentBinder(context),
                        TimeStampBinder()
                )
                .withKotlinClassLinker { _, data ->
                    when (data.userType) {//定义对应class的binder
                        1 -> RobotContentBinder::class
                        2 -> CustomerContentBinder::class
                        3 -> ServiceContentBinder::class
                        else -> TimeStampBinder::class
                    }
                }
        findViewById<RecyclerView>(R.id.list)
                .apply {
                    // The qualified name is needed because, inside apply, a plain `adapter` means
                    // the RecyclerView's own property.
                    adapter = this@ChatActivity.adapter
                }
    }


    /**
     * Resends a failed customer message by moving it to the end of the list with a fresh date and
     * status 200. Along the way it removes time items the move would leave behind. It does nothing
     * when there is no network.
     */
    private fun reSendEventDeal(item: RecordDataBean, position: Int) {
        if (!Util.isNetworkConnected(context)) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        val now = Date(currentTimeMillis)
        val timeLabel = formatterShow.format(now)

        val date = Date(System.currentTimeMillis())//当前时间
        val format = formatter.format(date)//转为字符串


        // Case where the message is last and a time item (userType 4) sits directly before it.
        // With [..., T, X] and X at index n-1, the first removeAt(n-2) drops T and shifts X to
        // n-2, and the second removes X. A new time item is then appended, and updateDateAStatus
        // appends X after it.
        if (position == items.size - 1) {//重发的是最后一个itemView
            if (items[position - 1].userType == 4) {
                items.removeAt(position - 1)//先删除该时间item
                items.removeAt(position - 1)//再删除同一时间内包含该itemView的集合项
                items.add(
                        RecordDataBean(
                                0,
                                userAccount,
                                4,
                                "Toady $timeLabel",
                                1,
                                format,
                                200
                        )
                )
                // Text is sent again with feedback. Images and videos (content types 2 and 4) are
                // uploaded again with a fresh upload name. Content type 3 gets no resend step.
                when (item.contentType) {
                    1 -> {//文字
                        updateDateAStatus(item, 200)
                        viewModel.feedback(item) { status, _, recordDataBean ->
                            if (status == 504) {
                                updateStatus(recordDataBean, status)
                            }
                        }
                    }
                    2, 4 -> {//图片
                        updateDateAStatus(item, 200)
                        readUpload(mutableListOf(item), arrayListOf(item.content), mutableListOf(uploadName(item.content)))
                    }
                    3 -> {//音频

                    }
                }
                return
            } else {//最后一个位置的itemView，但不需要重发时间item
                // The message is last but has no time item directly before it, so only the message
                // itself is removed. updateDateAStatus appends it again later.
                items.removeAt(position)
            }
        } else {//重发的item不是最后一项，只需判定前后项是否是TimeItem，需要就删除
            // When both neighbours are time items, the one before is removed so that moving the
            // message does not leave two time items side by side. For example, [T1, X, T2] becomes
            // [X, T2], and X is later moved to the end.
            if (items[position + 1].userType == items[position - 1].userType) {
                if (items[position + 1].userType == 4) {
                    items.removeAt(position - 1)
                }
            }
        }
        // A new time item is appended only when the view model reports one is needed for the
        // current date string. The send itself happens inside this callback.
        viewModel.isNeedAddTimeItem(format) { isNeed ->
            if (isNeed) {
                items.add(
                        RecordDataBean(
                                0,
                                userAccount,
                                4,
                                "Toady $timeLabel",
                                1,
                                format,
                                200
                        )
                )//进入消息里既时间
            }

            when (item.contentType) {
                1 -> {//文字
                    updateDateAStatus(item, 200)
                    viewModel.feedback(item) { status, _, recordDataBean ->
                        if (status == 504) {
                            updateStatus(recordDataBean, status)
                        }
                    }
                }
                2, 4 -> {//图片
                    updateDateAStatus(item, 200)
                    readUpload(mutableListOf(item), arrayListOf(item.content), mutableListOf(uploadName(item.content)))
                }
                3 -> {//音频

                }
            }
        }
    }

    private fun initData() {
        // The factory gets applicationContext, not the activity.
        viewModel =
            ViewModelProvider(this, ChatViewModelFactory(applicationContext)).get(ChatViewModel::class.java)

        // Starts as an empty list so the other methods have a list before stored records arrive.
        // The callback then replaces it and hands that same object to the adapter.
        items = mutableListOf()

        viewModel.getChatRecord {
            items = it
            adapter.items = items
            adapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.list).scrollToPosition(adapter.itemCount - 1)
        }
    }


    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.ll_add).setOnClickListener {



            if (!extendFlag) {
                findViewById<ConstraintLayout>(R.id.cl_func_kit).visibility = View.VISIBLE
                extendFlag = true
            } else {
                findViewById<ConstraintLayout>(R.id.cl_func_kit).visibility = View.GONE
                extendFlag = false
            }
        }

        findViewById<LinearLayout>(R.id.ll_send).setOnClickListener {
            val sendMsg = findViewById<AppCompatEditText>(R.id.et_chat).text.toString()
            // Only an exactly empty string is rejected, so text made only of spaces is still sent.
            if (sendMsg == "") {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
            } else {
                // Content type 1 (text) with userType 2 (customer). The record is shown and stored
                // before any network check. Offline, it is marked 504 at once without calling
                // feedback.
                saveInLocalDB(
                        1,
                        2,
                        sendMsg
                ) {
                    if (!Util.isNetworkConnected(context)) {
                        updateStatus(it, 504)
                        return@saveInLocalDB
                    }
                    viewModel.feedback(it) { status, _, recordDataBean ->
                        if (status == 504)
                            updateStatus(recordDataBean, status)
                    }


                }
                // The input is cleared right after the save is started, without waiting for the
                // insert callback.
                findViewById<AppCompatEditText>(R.id.et_chat).setText("")
            }
        }

        //图片上传
        findViewById<LinearLayout>(R.id.ll_func_img).setOnClickListener {
            val intent = Intent(this, AlbumActivity::class.java)
            // Request code 100 is the one onActivityResult checks for.
            startActivityForResult(intent, 100)
        }

        SoftKeyBoardListener.setListener(this, onSoftKeyBoardChangeListener)

        findViewById<RecyclerView>(R.id.list).setOnTouchListener { _, _ ->
            if (findViewById<ConstraintLayout>(R.id.cl_func_kit).visibility == View.VISIBLE) {
                extendFlag = false
                findViewById<ConstraintLayout>(R.id.cl_func_kit).visibility = View.GONE
            }
            // Returning false leaves the touch unconsumed, so the list still scrolls normally.
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The album result carries the chosen file paths under "paths"; a null list means
            // nothing is sent.
            sendMediaFile(data?.getStringArrayListExtra("paths"))
        }
    }

    /**
     * Saves one customer record per path, using content type 4 for video extensions and 2 for
     * anything else. Each insert callback collects its record. When the count reaches paths.size,
     * readUpload runs exactly once with all of them. If any insert callback never fires, nothing
     * is uploaded.
     */
    private fun sendMediaFile(paths: ArrayList<String>?) {
        val pathUrl = mutableListOf<String>()
        val saveInLocalDBs = mutableListOf<RecordDataBean>()
        paths?.forEach {
            val extensionName = getExtensionName(it)

            pathUrl.add(uploadName(it))

            if (isVideo(extensionName)) {
                saveInLocalDB(4, 2, it) {
                    saveInLocalDBs.add(it)
                    if (saveInLocalDBs.size == paths.size) {
                        readUpload(saveInLocalDBs, paths, pathUrl)
                    }
                }
            } else {
                saveInLocalDB(2, 2, it) {
                    saveInLocalDBs.add(it)
                    if (saveInLocalDBs.size == paths.size) {
                        readUpload(saveInLocalDBs, paths, pathUrl)
                    }
                }
            }

        }
    }

    private fun uploadName(path: String) =
        FileUtils.getFileMD5Str(File(path)).toString() + "_" + System.currentTimeMillis() + "." + getExtensionName(path)

    private fun readUpload(
        saveInLocalDBs: MutableList<RecordDataBean>,
        paths: ArrayList<String>,
        pathUrl: MutableList<String>
    ) {
        // Offline, every record in the batch is marked 504 and nothing is uploaded.
        if (!Util.isNetworkConnected(context)) {
            saveInLocalDBs.forEach {
                updateStatus(it, 504)
            }
            return
        }
        // paths and pathUrl are matched by index: the local file at paths[i] uses the name
        // pathUrl[i].
        viewModel.feedbackUpload(paths, pathUrl)
        // After the files, a placeholder record (userType, content type and status all -1) is sent
        // along with the upload names. A 504 from it marks every record in the batch as failed.
        viewModel.feedback(
                RecordDataBean(
                        0, userAccount, -1, "file upload", -1, "file", -1
                ), pathUrl
        ) { status, _, _ ->
            if (status == 504) {
                saveInLocalDBs.forEach {
                    updateStatus(it, 504)
                }
            }
        }
    }

    private fun isVideo(extensionName: String?): Boolean {
        // Only all-lowercase or all-uppercase forms match, so "Mp4" is treated as an image, and
        // null gives false.
        return extensionName == "mp4" || extensionName == "MP4" || extensionName == "mov" || extensionName == "MOV" || extensionName == "avi" || extensionName == "AVI"
    }

    /**
     * Traced: "clip.mp4" gives "mp4". "file." gives "file." because the dot is the last character.
     * "noext" gives "noext", and "" gives "". The result is never null, despite the declared type.
     */
    private fun getExtensionName(filename: String): String? {
        if (filename.isNotEmpty()) {
            val dot = filename.lastIndexOf('.')
            if (dot > -1 && dot < filename.length - 1) {
                return filename.substring(dot + 1)
            }
        }
        return filename
    }


    internal fun saveInLocalDB(
        type: Int,
        userType: Int,
        content: String,
        block: (RecordDataBean) -> Unit
    ) {
        val date = Date(System.currentTimeMillis())//当前时间
        val format = formatter.format(date)//转为字符串

        // The record starts with id 0 and status 200. The real id comes from the insert callback
        // below.
        val recordDataBean =
            RecordDataBean(0, userAccount, userType, content, type, format, 200)
        // The time item is added only to the in-memory list here. It is appended in this callback
        // and the record in insertChatRecord's, so their order in items depends on which callback
        // runs first.
        viewModel.isNeedAddTimeItem(recordDataBean.date){
            if (it) {
                items.add(
                        RecordDataBean(
                                0,
                                userAccount,
                                4,
                                "Toady ${formatterShow.format(Date(System.currentTimeMillis()))}",
                                1,
                                recordDataBean.date,
                                200
                        )
                )//进入消息里既时间
            }
        }

        viewModel.insertChatRecord(recordDataBean) {
            // The value returned by the insert becomes the record's id, and is narrowed to Int.
            recordDataBean.id = it.toInt()
            items.add(recordDataBean)
            adapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.list).scrollToPosition(adapter.itemCount - 1)//自动到最后一个，滚动时停留在最后一个
            // block runs only after the record is in the list, so callers can pass it to
            // updateStatus or feedback.
            block(recordDataBean)
        }

    }


    /**
     * Sets and stores the new status, then takes the record out and puts it back at its old index,
     * so its position is unchanged. The refresh is posted to the main looper, so this can be
     * called from feedback callbacks.
     */
    internal fun updateStatus(recordDataBean: RecordDataBean, status: Int) {
        recordDataBean.status = status
        viewModel.updateData(recordDataBean)
        val tempIndex = items.indexOf(recordDataBean)

        items.remove(recordDataBean)
        items.add(tempIndex, recordDataBean)
        Handler(Looper.getMainLooper()).post {
            adapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.list).scrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * Restamps the record with the current date and the given status, stores it, and moves it to
     * the end of the list. Removing a record that is not in the list just leaves nothing to remove
     * before the append. The adapter is notified directly, not posted, so this runs from callers
     * on the main thread.
     */
    internal fun updateDateAStatus(recordDataBean: RecordDataBean, status: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        val date = Date(currentTimeMillis)
        val format = formatter.format(date)

        recordDataBean.date = format
        recordDataBean.status = status
        viewModel.updateData(recordDataBean)
        items.remove(recordDataBean)
        items.add(recordDataBean)
        adapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.list).scrollToPosition(adapter.itemCount - 1)//自动到最后一个，滚动时停留在最后一个
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // On a press outside both the focused EditText and the send button, focus is cleared and
        // the keyboard hidden. The send button is excluded, so tapping it does not close the
        // keyboard.
        if (ev?.action == MotionEvent.ACTION_DOWN) {//把操作放在用户点击的时候
            val v: View? = currentFocus //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (v is EditText) { //判断得到的焦点控件是否包含EditText
                val editRect = Rect()
                v.getGlobalVisibleRect(editRect)

                val sendRect = Rect()
                findViewById<LinearLayout>(R.id.ll_send).getGlobalVisibleRect(sendRect)
                if (!editRect.contains(
                                ev.rawX.toInt(),
                                ev.rawY.toInt()
                        ) && !sendRect.contains(ev.rawX.toInt(), ev.rawY.toInt())//点击区域外
                ) {
                    v.clearFocus()

                    hideInputBoard(v)
                }
            }
        }
        // The event is always passed on, so the touched view still receives it.
        return super.dispatchTouchEvent(ev)
    }

    private fun hideInputBoard(v: View?) {
        v?.let {
            val manager =
                it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Passes 0 as the flags, with the view's window token.
            manager.hideSoftInputFromWindow(
                v.applicationWindowToken,
                0
            )
        }
    }
}
