/*
 * Robolectric tests of the customer-service chat against the server from PlatformTestBase. They
 * cover sending text online and offline, resending failed rows, uploading picked media,
 * server-held replies, the logged-out panel, time rows and the feedback limit. Steps are awaited
 * with waitUntil rather than fixed delays. Rows are read through ChatActivity.items, and lists are
 * laid out by hand before a row is clicked.
 */
package com.obtafen.customerservice

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.obtafen.commonutils.FileUtils
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.database.RecordDatabase
import com.obtafen.customerservice.utils.QTimeUtils
import com.obtafen.customerservice.view.album.AlbumActivity
import com.obtafen.customerservice.view.chat.ChatActivity
import com.obtafen.customerservice.view.chat.ChatViewModel
import com.obtafen.customerservice.view.review.ReviewActivity
import com.obtafen.drivingrecord.ui.account.PlatformTestBase
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import com.obtafen.drivingrecord.ui.user.SupportActivity
import com.obtafen.stub.PlatformServer
import com.obtafen.testkit.TestMediaStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ChatTest : PlatformTestBase() {
    private val account = "driver@example.com"

    @Before
    fun freshDatabase() {
        // Sets RecordDatabase's static INSTANCE field to null through reflection, so a database
        // cached by an earlier test is not handed back through it.
        RecordDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun loggedIn() {
        seedUser(account, "secret12")
        logIn(account, "secret12")
    }

    /**
     * First row whose content equals the text, or null until it appears; media rows hold the file
     * path as content.
     */
    private fun ChatActivity.row(content: String) = items.firstOrNull { it.content == content }

    private fun ChatActivity.send(text: String) {
        type(R.id.et_chat, text)
        click(R.id.ll_send)
    }

    /** The row's view, laid out. */
    private fun RecyclerView.rowView(position: Int): View {
        // Measures and lays the list out at 480 by 800 before scrolling, so a holder for the
        // position can be bound even if no layout pass has run.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
        scrollToPosition(position)
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun opensFromSupportAndASentTextStaysAfterReopening() {
        loggedIn()
        val support = launch<SupportActivity>()
        support.click(com.obtafen.drivingrecord.R.id.ll_chat)
        // Robolectric only records a started activity, so each started intent is launched by hand,
        // here and below.
        val chat = launch<ChatActivity>(started(support))
        waitUntil { chat.items.isNotEmpty() }
        chat.send("The camera stops recording")
        waitUntil { server.feedbacks.any { it["content"].asString == "The camera stops recording" } }
        assertEquals(200, chat.row("The camera stops recording")!!.status)
        // A newly launched ChatActivity must show the sent text again, as a row of userType 2.
        val again = launch<ChatActivity>()
        waitUntil { again.row("The camera stops recording")?.userType == 2 }
        assertEquals(1, again.items.count { it.contentType == 6 }) // one hot-question card
    }

    @Test
    fun offlineATextIsMarkedFailedAndATapResendsIt() {
        loggedIn()
        val chat = launch<ChatActivity>()
        waitUntil { chat.items.isNotEmpty() }
        // The current network info is kept so it can be restored after the app has been made to
        // see no active network.
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        val network = context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        chat.send("Hello?")
        // While offline, the row ends at status 504 and no feedback reaches the server.
        waitUntil { chat.row("Hello?")?.status == 504 }
        assertTrue(server.feedbacks.isEmpty())
        connectivity.setActiveNetworkInfo(network)
        val position = chat.items.indexOf(chat.row("Hello?"))
        // The resend starts from a tap on iv_status inside the failed row's laid-out view.
        chat.findViewById<RecyclerView>(R.id.list).rowView(position).findViewById<View>(R.id.iv_status).performClick()
        waitUntil { server.feedbacks.size == 1 }
        assertEquals(200, chat.row("Hello?")!!.status)
    }

    @Test
    fun aPictureAndAVideoPickedByFolderAreUploadedNamedInAFeedbackAndOpenInReview() {
        loggedIn()
        // Installs a test media store and adds to it each file written below under DCIM/Road. Each
        // file holds its own name as content, so the two md5s differ.
        val store = TestMediaStore.install()
        val media = listOf("road.jpg", "clip.mp4").map { name ->
            File(context.filesDir, "DCIM/Road/$name").apply { parentFile!!.mkdirs(); writeBytes(name.toByteArray()); store.add(this) }
        }
        // Storage read is granted so the album can list the files.
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val chat = launch<ChatActivity>()
        waitUntil { chat.items.isNotEmpty() }
        chat.click(R.id.ll_add)
        chat.click(R.id.ll_func_img)
        // The pick intent is launched as the album screen, and at the end the album's result
        // intent is fed back to the chat for that same request.
        val pick = shadowOf(chat).nextStartedActivityForResult
        val album = launch<AlbumActivity>(pick.intent)
        album.click(R.id.activity_album_tv_title)
        // The title opens the folder dialog, whose first row is picked; all the added files sit in
        // the one Road folder.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_folder_rv_folder).rowView(0).performClick()
        album.findViewById<RecyclerView>(R.id.activity_album_rv_media).apply { rowView(0).performClick(); rowView(1).performClick() }
        album.click(R.id.activity_album_tv_send)
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).resultIntent)

        waitUntil { server.feedbacks.any { it["content"].asString == "file upload" } }
        val names = server.feedbacks.single()["files"].asJsonArray.map { it.asString }
        // Names are the md5 plus the extension, with an underscore-and-digits suffix that is
        // stripped before comparing; for example, abc_17.jpg compares as abc.jpg.
        assertEquals(media.map { FileUtils.getFileMD5Str(it) + "." + it.extension }.toSet(), names.map { it.replace(Regex("_\\d+"), "") }.toSet())
        names.forEach { name -> waitUntil { runCatching { URL(server.baseUrl() + "file/get?key=" + name).readBytes() }.isSuccess } }

        media.forEachIndexed { i, file ->
            val position = chat.items.indexOf(chat.row(file.path))
            chat.findViewById<RecyclerView>(R.id.list).rowView(position).findViewById<View>(R.id.iv_content).performClick()
            val review = launch<ReviewActivity>(started(chat))
            val shown = listOf(R.id.activity_review_iv_picture, R.id.activity_review_video)[i]
            assertEquals(View.VISIBLE, review.findViewById<View>(shown).visibility)
        }
    }

    @Test
    fun aPictureWhoseFeedbackWasRefusedIsUploadedAgainOnATap() {
        loggedIn()
        // Fills the server's feedback list with FEEDBACK_LIMIT entries for this account, so its
        // next feedback is refused.
        repeat(PlatformServer.FEEDBACK_LIMIT) { server.feedbacks.add(JsonObject().apply { addProperty("account", account) }) }
        val picture = File(context.filesDir, "road.jpg").apply { writeBytes(byteArrayOf(1, 2)) }
        val chat = launch<ChatActivity>()
        waitUntil { chat.items.isNotEmpty() }
        chat.click(R.id.ll_add)
        chat.click(R.id.ll_func_img)
        val pick = shadowOf(chat).nextStartedActivityForResult
        // The picked path comes back directly in a paths extra, without going through the album.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("paths", arrayListOf(picture.path)))
        waitUntil { chat.row(picture.path)?.status == 504 }
        // Clearing the list takes the account back below the limit before the retry.
        server.feedbacks.clear()
        val position = chat.items.indexOf(chat.row(picture.path))
        // A function, so each check reruns rowView and reads a view that is currently bound.
        val failed = { chat.findViewById<RecyclerView>(R.id.list).rowView(position).findViewById<View>(R.id.iv_status) }
        waitUntil { failed().visibility == View.VISIBLE }
        failed().performClick()
        waitUntil { server.feedbacks.any { it["content"].asString == "file upload" } }
        val name = server.feedbacks.single()["files"].asJsonArray.single().asString
        // The one uploaded name must be the picture's md5 plus .jpg once the suffix is stripped.
        assertEquals(FileUtils.getFileMD5Str(picture) + ".jpg", name.replace(Regex("_\\d+"), ""))
        waitUntil { runCatching { URL(server.baseUrl() + "file/get?key=" + name).readBytes() }.isSuccess }
        assertEquals(200, chat.row(picture.path)!!.status)
    }

    @Test
    fun aReplyTheServerHoldsShowsAsARobotRow() {
        loggedIn()
        // Seeds two server-held messages with different arguments; only the one whose msg text
        // appears is awaited, as a row of userType 1.
        server.addMessage(account, 20, 2000, mapOf("account" to account, "login_ip" to "10.0.0.9"))
        server.addMessage(account, 7, 1000, mapOf("msg" to "Please update the firmware", "content" to "It stops"))
        val chat = launch<ChatActivity>()
        waitUntil { chat.row("Please update the firmware")?.userType == 1 }
    }

    @Test
    fun loggedOutThePanelsLoginButtonOpensLogin() {
        val chat = launch<ChatActivity>()
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.activity_chat_room_ll_no_login).visibility)
        chat.click(R.id.activity_chat_room_btn_login)
        assertEquals(LoginActivity::class.java.name, started(chat).component?.className)
    }

    @Test
    fun timeRowsGoBeforeTheFirstRecordAndAfterFiveMinutesWithout() {
        val day = QTimeUtils.getToday().substring(0, 10)
        val dao = RecordDatabase.getDatabase(context).chatRecordDao()
        // Records at 10:00:00, 10:04:59 and 10:10:00: the second comes 4m59s after the first, the
        // third 5m01s after the second.
        runBlocking { listOf("10:00:00", "10:04:59", "10:10:00").forEach { dao.insert(RecordDataBean(0, "default", 2, it, 1, "$day $it", 200)) } }
        var rows: List<Int>? = null
        ChatViewModel(context).getChatRecordDB { list -> rows = list.map { it.userType } }
        waitUntil { rows != null }
        // A time row (4) before the first record, the first two records (2) together, then a time
        // row before the third because more than five minutes passed, then the third.
        assertEquals(listOf(4, 2, 2, 4, 2), rows)
    }

    @Test
    fun aFeedbackOverTheLimitIsMarkedFailedAndARefusedUploadLetsTheNextOneGo() {
        loggedIn()
        repeat(PlatformServer.FEEDBACK_LIMIT) { server.feedbacks.add(JsonObject().apply { addProperty("account", account) }) }
        val chat = launch<ChatActivity>()
        waitUntil { chat.items.isNotEmpty() }
        chat.send("One more")
        waitUntil { chat.row("One more")?.status == 504 }

        val names = mutableListOf<String>()
        server.route("POST file/upload") { r ->
            names.add(r.get("name"))
            // The first upload is refused with BAD_FORMAT and later ones succeed; every requested
            // name is recorded.
            if (names.size == 1) PlatformServer.answer(PlatformServer.BAD_FORMAT, "refused", null) else PlatformServer.ok(r.get("name"))
        }
        val files = listOf("a.jpg", "b.jpg").map { File(context.filesDir, it).apply { writeBytes(byteArrayOf(1)) }.path }
        ChatViewModel(context).feedbackUpload(ArrayList(files), listOf("a.jpg", "b.jpg"))
        // Ends once both uploads have been requested, showing that the refused first one did not
        // stop the second.
        waitUntil { names.size == 2 }
    }
}
