/*
 * Robolectric tests of the user centre screens, run against the stub platform server from
 * PlatformTestBase: support and FAQ, feedback, warranty application and cards, membership,
 * contact, about and settings. Tests log in through loggedIn where a screen needs an account, and
 * drive views with click and type. They then check the next started intent, the latest toast or
 * dialog, or what the stub server recorded. Feedback and contact submissions are read back from
 * server.feedbacks, and warranty applications from the seeded user's warranties.
 */
package com.obtafen.drivingrecord.ui.user

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.caro.textfieldbox.TextFieldBoxes
import com.obtafen.commonutils.DVUsermanager
import com.obtafen.drivingrecord.MainActivity
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.account.PlatformTestBase
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import io.reactivex.plugins.RxJavaPlugins
import m.mifan.ui.widget.ExpandItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserCentreTest : PlatformTestBase() {

    private fun loggedIn() {
        seedUser("driver@example.com", "secret12")
        logIn("driver@example.com", "secret12")
    }

    /**
     * Throws if the intent has no explicit component, which fails the test.
     */
    private fun className(intent: Intent) = intent.component!!.className

    /**
     * Polls until the latest toast equals the given string resource, so an earlier toast with
     * different text does not satisfy it.
     */
    private fun toast(id: Int) = waitUntil { ShadowToast.getTextOfLatestToast() == context.getString(id) }

    /** Opens the list from the field's end icon and picks the row at [position]. */
    private fun pick(screen: FeedBackActivity, box: Int, position: Int) {
        // The end icon must be visible before it is clicked, so a hidden icon fails here instead
        // of showing up later as a missing dialog.
        val icon = screen.findViewById<TextFieldBoxes>(box).endIconImageButton
        assertEquals(View.VISIBLE, icon.visibility)
        icon.performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_list_rv_choose)
        // The dialog's list is measured and laid out by hand at 1000 by 1000, so that view holders
        // exist for findViewHolderForAdapterPosition.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun supportFromMainOpensFaqWithExpandingAnswersAndFeedback() {
        val main = launch<MainActivity>().apply { userTab() }
        main.click(R.id.pv_support)
        val support = Robolectric.buildActivity(SupportActivity::class.java, started(main)).setup().get()
        support.click(R.id.ll_fq)
        val faq = Robolectric.buildActivity(FAQActivity::class.java, started(support)).setup().get()
        val rv = faq.findViewById<RecyclerView>(R.id.rv)
        // The FAQ adapter holds eleven items; clicking the first item's question makes its answer
        // visible.
        assertEquals(11, rv.adapter!!.itemCount)
        val item = rv.getChildAt(0) as ExpandItem
        assertEquals(faq.getString(R.string.q1_key), item.questionView.text.toString())
        item.questionView.performClick()
        assertEquals(View.VISIBLE, item.answerView.visibility)

        // While logged out, feedback redirects to LoginActivity; after login, the same click opens
        // FeedBackActivity.
        support.click(R.id.ll_feedback)
        assertEquals(LoginActivity::class.java.name, className(started(support)))
        loggedIn()
        support.click(R.id.ll_feedback)
        assertEquals(FeedBackActivity::class.java.name, className(started(support)))
    }

    @Test
    fun onTheCamerasWifiFeedbackShowsTheNetworkDialogAndOpensNothing() {
        onCamerasWifi()
        val support = launch<SupportActivity>()
        support.click(R.id.ll_feedback)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(context.getString(R.string.unable_to_access), dialog.findViewById<TextView>(m.mifan.ui.widget.R.id.dialog_title).text.toString())
        assertNull(shadowOf(support).nextStartedActivity)
    }

    @Test
    fun feedbackChecksLoginLengthAndContactThenSendsUntilTheLimit() {
        val out = launch<FeedBackActivity>()
        // Before login, the next button only shows a login prompt toast.
        out.click(R.id.bt_next)
        toast(R.string.tips_login_first)

        loggedIn()
        val feedback = launch<FeedBackActivity>()
        // Waits until the product list has loaded, shown by C580 in the field. Picking row 1 then
        // switches to AC009, which the server records as product id 2; row 1 of the type list
        // likewise becomes type id 2.
        waitUntil { feedback.findViewById<TextView>(R.id.et_product).text.toString() == "C580" }
        pick(feedback, R.id.text_product, 1)
        pick(feedback, R.id.text_feedtype, 1)
        assertEquals("AC009", feedback.findViewById<TextView>(R.id.et_product).text.toString())
        // Text this short, surrounding spaces included, fails the length check, and the toast asks
        // for more.
        feedback.type(R.id.et_edit, " too short ")
        feedback.click(R.id.bt_next)
        toast(R.string.feedback_enter_more)
        feedback.type(R.id.et_edit, "The video stops after a minute.")
        // Text that is not a contact is rejected, while a phone number in international form is
        // accepted.
        feedback.type(R.id.ex_extend, "not a contact")
        feedback.click(R.id.bt_next)
        toast(R.string.tips_invalid_contact)
        feedback.type(R.id.ex_extend, "+4915112345678")
        feedback.click(R.id.bt_next)
        toast(R.string.feedback_success)
        val sent = server.feedbacks.single()
        assertEquals("The video stops after a minute.", sent.get("content").asString)
        assertEquals("+4915112345678", sent.get("contact").asString)
        assertEquals(2, sent.get("product_id").asInt)
        assertEquals(2, sent.get("type_id").asInt)

        // Two more copies join the one already sent, making three on the server. The next
        // submission is refused with the server's message, and the count stays at three.
        repeat(2) { server.feedbacks.add(sent) }
        ShadowToast.reset()
        feedback.click(R.id.bt_next)
        waitUntil { ShadowToast.getTextOfLatestToast() == "too many feedbacks" }
        assertEquals(3, server.feedbacks.size)
    }

    @Test
    fun warrantyApplicationShowsSuccessThenItsCard() {
        loggedIn()
        val apply = launch<ApplyWarrantyActivity>()
        // Waits until the supported product list is cached before the product name is typed.
        waitUntil { apply.cacheSupportProductList.isNotEmpty() }
        apply.type(R.id.et_product_name, "AC009")
        apply.type(R.id.et_order, "ORD-42")
        apply.click(R.id.done)
        assertEquals(AddWarrantySuccessActivity::class.java.name, className(started(apply)))
        // The stored warranty carries the typed order number and the logged-in account's email.
        val held = server.users["driver@example.com"]!!.warranties.single()
        assertEquals("ORD-42", held["order"])
        assertEquals("driver@example.com", held["email"])

        val cards = launch<WarrantyActivity>()
        // tv_total reading 1 shows that the card list has loaded.
        waitUntil { cards.findViewById<TextView>(R.id.tv_total).text.toString() == "1" }
        val pager = cards.findViewById<ViewPager>(R.id.bezierviewpager)
        // The pager is laid out by hand so that its page views exist for findViewById.
        pager.measure(0, 0); pager.layout(0, 0, 480, 400)
        assertEquals("AC009", pager.findViewById<TextView>(R.id.tv_device_name).text.toString())
    }

    @Test
    fun warrantyApplicationOutlivesAFailedProductList() {
        val uncaught = ArrayList<Throwable>()
        // Errors that RxJava cannot deliver are collected here instead of crashing, so the test
        // can assert that none occurred.
        RxJavaPlugins.setErrorHandler { uncaught.add(it) }
        try {
            // The product route answers null, so the list request fails.
            server.route("GET support/products") { null }
            val apply = launch<ApplyWarrantyActivity>()
            waitUntil { !ShadowDialog.getLatestDialog().isShowing }
            // An extra wait after the loading dialog closes gives late errors time to reach the
            // handler.
            Thread.sleep(200)
            assertEquals(emptyList<Throwable>(), uncaught)
            assertTrue(apply.cacheSupportProductList.isEmpty())
        } finally {
            // Restores RxJava's default error handling even when an assertion fails.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun membershipShowsRegistrationDateAndExtends() {
        seedUser("driver@example.com", "secret12")
        // The registration time is set in epoch seconds before login. DVUsermanager is cleared
        // after login and before the membership screen opens.
        server.users["driver@example.com"]!!.registerTime = 1_700_000_000
        logIn("driver@example.com", "secret12")
        DVUsermanager.getInstance().clear()
        val membership = launch<MembershipActivity>()
        assertTrue(membership.findViewById<TextView>(R.id.tv_time).text.contains("2023-11-1"))
        // Extending membership opens AddWarrantyActivity.
        membership.click(R.id.extend)
        assertEquals(AddWarrantyActivity::class.java.name, className(started(membership)))
    }

    @Test
    fun contactUsSendsItsMessageAsFeedback() {
        // No login is needed here. The typed email becomes the feedback contact, and the message
        // ends the content, which may carry text in front of it.
        val contact = launch<ContactUsActivity>()
        contact.type(R.id.ex_email, "guest@example.com")
        contact.type(R.id.et_edit, "Please add a night mode.")
        contact.click(R.id.bt_next)
        toast(R.string.feedback_success)
        val sent = server.feedbacks.single()
        assertEquals("guest@example.com", sent.get("contact").asString)
        assertTrue(sent.get("content").asString.endsWith("Please add a night mode."))
    }

    @Test
    fun aboutShowsVersionAndOpensBothPolicies() {
        val about = launch<AboutActivity>()
        assertEquals("1.0.0", about.findViewById<TextView>(R.id.tv_versionname).text.toString())
        about.click(R.id.url_agreement)
        val terms = started(about)
        // Each policy link passes its page in the url extra; the terms intent is then opened in
        // WebActivity to check the title it shows.
        assertTrue(terms.getStringExtra("url")!!.contains("TermsOfService"))
        about.click(R.id.url_policy)
        assertTrue(started(about).getStringExtra("url")!!.contains("PrivacyPolicy"))
        val web = Robolectric.buildActivity(WebActivity::class.java, terms).setup().get()
        assertEquals(about.getString(R.string.terms_of_service), web.findViewById<TextView>(R.id.tv_mid_title).text.toString())
    }

    @Test
    fun settingsShowsCacheSizeAndClearsIt() {
        // 2048 bytes in a subfolder of the cache dir shows as 2.00KB, so the size includes nested
        // files and uses 1024-byte units.
        File(context.cacheDir, "thumbs").apply { mkdirs() }.resolve("a.jpg").writeBytes(ByteArray(2048))
        val settings = launch<SettingsActivity>()
        assertEquals("2.00KB", settings.findViewById<TextView>(R.id.tv_catch_size).text.toString())
        settings.click(R.id.ll_clear_cache)
        // Clearing empties the cache and refreshes the label to 0B.
        assertEquals("0B", settings.findViewById<TextView>(R.id.tv_catch_size).text.toString())
    }
}
