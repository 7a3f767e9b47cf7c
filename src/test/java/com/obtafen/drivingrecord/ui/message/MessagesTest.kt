/*
 * Robolectric tests of the message list, the message detail and the push notification flows, run
 * against the stub platform server. logInWithMessages seeds a user, stores (time, type, payload)
 * messages on the server and logs in. The list is paged by touch drags, and rows() idles the main
 * looper before it reads the adapter's objects. The detail test builds MessageDetailActivity from
 * a MessageData for each type. The push test feeds a RemoteMessage to the messaging service and
 * follows the notification's intent to the list.
 */
package com.obtafen.drivingrecord.ui.message

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.obtafen.commonutils.DateUtil
import com.obtafen.drivingrecord.MainActivity
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.bean.MessageInfo
import com.obtafen.drivingrecord.service.MyFirebaseMessageService
import com.obtafen.drivingrecord.ui.account.PlatformTestBase
import com.obtafen.platformapi.bean.MessageData
import com.obtafen.stub.PlatformServer.map
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import m.mifan.ui.widget.PreferenceView

@RunWith(RobolectricTestRunner::class)
class MessagesTest : PlatformTestBase() {
    private val account = "driver@example.com"
    private val day = 1_700_006_400 // a noon, in seconds

    /**
     * Each triple is (time in seconds, type code, payload map); the payload is passed to the
     * server as given.
     */
    private fun logInWithMessages(vararg timeTypeMsg: Triple<Int, Int, Any>) {
        seedUser(account, "secret12")
        timeTypeMsg.forEach { (time, type, msg) -> server.addMessage(account, type, time, msg) }
        logIn(account, "secret12")
    }

    /**
     * Idles the main looper for 100 ms first, so pending adapter updates are applied before
     * objects is read. The returned list mixes date header strings with MessageInfo rows.
     */
    private fun MessageListActivity.rows(): List<Any> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return objects
    }

    /** A finger drags the list up and lets go. */
    private fun RecyclerView.dragUp() {
        // All events share one down time, so the RecyclerView sees them as a single gesture; event
        // times step 10 ms apart.
        val t = SystemClock.uptimeMillis()
        // Down at y=400, then a move to 300 that starts the drag, then a jump to -3000 that drags
        // far past the end of the list.
        listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to -3000f).forEachIndexed { i, (action, y) ->
            dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100f, y, 0))
        }
        // The up comes 2000 ms after the down, at the same y as the last move.
        dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100f, -3000f, 0))
    }

    @Test
    fun listGroupsByDatePagesOnScrollAndOpensTheDetailFlaggedRead() {
        val feedback = map("content", "Screen stays dark", "feed_type_name", "Device", "feedback_status", 2, "msg", "Update the firmware", "pro_model", "A100")
        // Seven messages over three days: one on the day before, four on day and two on the day
        // after. Type 20 is the login alert, type 7 the feedback.
        logInWithMessages(Triple(day - 86400, 20, map("account", account, "login_ip", "10.0.0.9")),
            Triple(day, 1, map("content", "b1")), Triple(day + 60, 15, map("product_name", "A100", "status", "1")),
            Triple(day + 120, 14, map("msg", "b3", "url", "http://example.com")), Triple(day + 180, 16, map("product_name", "A100", "status", "2")),
            Triple(day + 86400, 1, map("content", "c1")), Triple(day + 86460, 7, feedback))
        val list = launch<MessageListActivity>()
        // Seven objects means the first page: two date headers plus the five newest messages (the
        // two from the next day and the three latest from day).
        waitUntil { list.objects.size == 7 }
        assertEquals(listOf(DateUtil.stringDate(day + 86400), DateUtil.stringDate(day)), list.rows().filterIsInstance<String>())
        // Index 1 is the first message under the newest header. It is the type 7 feedback, the
        // latest by time, and its title is the system messages string while its content comes from
        // the payload.
        val first = list.rows()[1] as MessageInfo
        assertEquals(list.getString(R.string.system_messages) to "Screen stays dark", first.title to first.content)

        val rv = list.findViewById<RecyclerView>(R.id.activity_message_rv_message)
        rv.dragUp()
        // The second page adds day's earliest message plus the older day's header and login alert,
        // so the count goes from 7 to 10.
        waitUntil { list.objects.size == 10 }
        val dates = listOf(day + 86400, day, day - 86400).map { DateUtil.stringDate(it) }
        assertEquals(dates, list.rows().filterIsInstance<String>())
        // Index 9 is the last row, the type 20 login alert; its content is the fixed reminder
        // string rather than anything from its payload.
        assertEquals(list.getString(R.string.remote_login_reminder), (list.rows()[9] as MessageInfo).content)

        // Scrolling back and idling through rows() creates the view holder at position 1 so that
        // it can be clicked.
        rv.scrollToPosition(0)
        list.rows()
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Polls the server's stored copy of the feedback until opening the detail has marked it
        // read with status 1.
        val message = server.messages[account]!!.single { it["type"] == 7 }
        waitUntil { message["status"] == 1 }
        list.rows()
        assertEquals("read", rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.item_message_body_tv_read_status).text)
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, started(list)).setup().get()
        // With feedback_status 2, the title is the literal Feedback, then the model, then Reply.
        // The content joins the question and the reply with a newline.
        assertEquals("Feedback" + "A100" + "Reply", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Question:Screen stays dark\nReply:Update the firmware", detail.findViewById<TextView>(R.id.tv_content).text.toString())

        rv.dragUp()
        // A third drag finds nothing more: noMore is set and the count stays at ten.
        waitUntil { list.noMore }
        assertEquals(10, list.objects.size)
    }

    @Test
    fun theUserCentreOpensTheListWhichLoggedOutSaysToLogIn() {
        val main = launch<MainActivity>().apply { userTab() }
        val found = ArrayList<View>()
        waitUntil { main.window.decorView.findViewsWithText(found, main.getString(R.string.main_messages), View.FIND_VIEWS_WITH_TEXT); found.isNotEmpty() }
        // The matching text view sits inside a PreferenceView, and the walk up its parents finds
        // that row to click.
        generateSequence(found[0]) { it.parent as? View }.first { it is PreferenceView }.performClick()
        Robolectric.buildActivity(MessageListActivity::class.java, started(main)).setup()
        // When logged out, the list shows a toast, and its text is compared literally.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailRendersEachType() {
        // Each case is (type, payload, expected title resource paired with expected content); a
        // null title skips the title check.
        val cases = listOf(
            Triple(1, map("content", "New firmware"), R.string.msg_title_system_notification to "New firmware"),
            Triple(14, map("msg", "Summer sale", "url", "http://example.com/sale"), R.string.activity_message to "Summer sale"),
            Triple(7, map("content", "Dark", "feed_type_name", "Device", "feedback_status", 1, "msg", "", "pro_model", "A100"), null to "Question:Dark\nReply:We received your feedback and are handling it"),
            Triple(20, map("account", account, "login_ip", "10.0.0.9"), R.string.msg_txt_login_on_otherphone to "\n$account\nIP:10.0.0.9"),
            Triple(15, map("product_name", "A100", "status", "1"), R.string.extended_warranty_review to "You applied for A100 : approved, tap to view"),
            Triple(16, map("product_name", "A100", "status", "2"), R.string.trial_application to "You applied for A100 : free membership not approved"))
        for ((type, msg, expected) in cases) {
            val data = MessageData().apply { id = type; this.type = type; time = day; this.msg = msg }
            val intent = Intent(context, MessageDetailActivity::class.java).putExtra("messageData", data)
            val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup().get()
            expected.first?.let { assertEquals(detail.getString(it), detail.findViewById<TextView>(R.id.tv_title).text.toString()) }
            assertEquals(expected.second, detail.findViewById<TextView>(R.id.tv_content).text.toString())
            // Only types 15 and 16 show the image view, and only type 14 shows the URL view.
            assertEquals(type == 15 || type == 16, detail.findViewById<View>(R.id.iv_img).visibility == View.VISIBLE)
            assertEquals(type == 14, detail.findViewById<View>(R.id.tv_url).visibility == View.VISIBLE)
        }
    }

    @Test
    fun aPushShowsANotificationWhoseTapOpensTheMessages() {
        logInWithMessages(Triple(day, 1, map("content", "New firmware 2.0")))
        // The service is only created, not started, and its handler is called directly with type
        // and content data.
        Robolectric.buildService(MyFirebaseMessageService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("platform").addData("type", "1").addData("content", "New firmware 2.0").build())
        // Exactly one notification must be posted; its title comes from the type and its text from
        // the content field.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(context.getString(R.string.msg_title_system_notification), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("New firmware 2.0", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every activity the application has started, because the content intent may open
        // more than one activity; single then requires exactly one intent aimed at the list.
        val opened = generateSequence { shadowOf(context as android.app.Application).nextStartedActivity }.toList()
        val toList = opened.single { it.component!!.className == MessageListActivity::class.java.name }
        val list = Robolectric.buildActivity(MessageListActivity::class.java, toList).setup().get()
        // Two objects: one date header and the one seeded message, whose id must equal the
        // server's stored id.
        waitUntil { list.objects.size == 2 }
        assertEquals(server.messages[account]!![0]["id"], (list.objects[1] as MessageInfo).id)
    }
}
