/*
 * Shows the detail of one message passed in the launching intent, choosing title, body text,
 * product image and link visibility by the message's numeric type. initView reads the extra and
 * formats its timestamp. It then turns the generic msg payload back into JSON text and parses it
 * into a bean for that type before building one content string. The title bar reports its taps to
 * this activity, and the back tap closes the screen. beforeSetContent prepares the window before
 * the layout is attached.
 */
package com.obtafen.drivingrecord.ui.message

import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.drivingrecord.ui.user.WebActivity
import com.obtafen.customerservice.database.MsgBean as FeedbackMsgJson
import com.obtafen.platformapi.bean.MessageData
import com.obtafen.platformapi.tools.GsonHelper
import kotlinx.android.synthetic.main.activity_message_detail.*
import m.mifan.ui.widget.TitleBarView

/**
 * Implements the title bar listener so that backEvent and rightIconEvent receive the bar's taps
 * once initView registers this instance.
 */
class MessageDetailActivity :
    BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>(),
    TitleBarView.TitleBarEventsListenter {
    /**
     * Set once in initView from the intent extras; it stays null until then.
     */
    private var messageData: MessageData? = null

    override fun beforeSetContent() {
        super.beforeSetContent()
        // The layout flags are applied only on KitKat and later; together they let the content be
        // laid out beneath the status bar with stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setTransparentForWindow(this)
    }

    override fun rightIconEvent() {

    }

    /**
     * No presenter is used here; returning Unit satisfies the Any return type.
     */
    override fun initPresenter(): Any {
        return Unit
    }

    override fun initView(savedInstanceState: Bundle?) {
        titlebar.setTitleBarEventsListenter(this)

        // Precondition: the extras must hold a Serializable MessageData under "messageData", with
        // non-null type and msg, or the !! checks throw.
        messageData = intent.extras!!.getSerializable("messageData") as MessageData?
        val type = messageData!!.type!!
        val msg = messageData!!.msg!!
        var content: String? = null
        // time is in seconds and is widened to Long before multiplying, so the millisecond product
        // is computed in Long, e.g. 1700000000 becomes 1700000000000.
        tv_time.text = LanguageHelper.formatLocaleString(
            getContext(),
            messageData!!.time.toLong() * 1000, "yyyy-MM-dd HH:mm"
        )
        // Each branch picks the bean class, the title and the visibility of the image and link
        // views; any unlisted type is handled the same way as type 1.
        when (type) {
            1 -> {
                // 系统通知
                //title
                tv_title.text = LanguageHelper.getString(R.string.msg_title_system_notification)

                // The JSON round trip converts the loosely typed msg payload into the typed bean.
                val notificationMsg =
                    GsonHelper.jsonToBean(
                        GsonHelper.toJsonString(msg),
                        SystemNotificationMsgJson::class.java
                    )
                content = notificationMsg.content!!

                iv_img.visibility = View.GONE
                tv_url.visibility = View.GONE
            }
            14 -> {
                // 普通活动信息
                tv_title.text = LanguageHelper.getString(R.string.activity_message)
                val bean = GsonHelper.jsonToBean(
                    GsonHelper.toJsonString(msg),
                    SystemActivityMsgJson::class.java
                )

                content = bean.msg!!
                val url = bean.url!!

                // url was already required to be non-null, so this check only skips an empty link
                // and hides the link view.
                if (!TextUtils.isEmpty(url)) {
                    val builder = SpannableStringBuilder()
                    builder.append(url)
                    // Tapping the link opens WebActivity, with the url passed as both of its
                    // string arguments.
                    val clickableUrl = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebActivity.OpenCommWebViewActivity(getContext(), url, url)
                        }

                    }
                    // The span covers the whole text, from 0 to url.length; EXCLUSIVE_EXCLUSIVE
                    // keeps text inserted at either edge outside the span.
                    builder.setSpan(clickableUrl, 0, url.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tv_url.text = builder
                    tv_url.visibility = View.VISIBLE
                } else {
                    tv_url.visibility = View.GONE
                }

            }
            7 -> {
                // 反馈回复
                val feedbackMsg = GsonHelper.jsonToBean(
                    GsonHelper.toJsonString(msg),
                    FeedbackMsgJson::class.java
                )
                val feedType = feedbackMsg.feed_type_name!!
                val titleTemp = feedbackMsg.content!!
                val status = feedbackMsg.feedback_status!!

                val modelName = feedbackMsg.pro_model!!
                val backMessage = feedbackMsg.msg!!

                // The model name sits between the two resource strings with no separator added, so
                // any spacing must come from the strings themselves.
                val title = LanguageHelper.getString(R.string.msg_text_feedback)
                        .toString() + modelName + LanguageHelper.getString(
                    R.string.msg_text_reply
                )
                tv_title.text = title

                // Status 1 shows a "being handled" notice in place of the reply. Status 2 and
                // every other value show backMessage, giving "<question label>:<content>\n<reply
                // label>:<reply>".
                when (status) {
                    1 -> {//  正在处理 1
                        content = LanguageHelper.getString(R.string.msg_text_question)
                            .toString() + ":" + titleTemp + "\n" + LanguageHelper.getString(
                            R.string.msg_text_reply
                        ) + ":" + LanguageHelper.getString(
                            R.string.msg_text_received_handleing
                        )
                    }
                    2 -> { //  处理完成 + 回复信息 2
                        content = LanguageHelper.getString(R.string.msg_text_question)
                            .toString() + ":" + titleTemp + "\n" + LanguageHelper.getString(
                            R.string.msg_text_reply
                        ) + ":" + backMessage
                    }
                    else -> { //  处理完成+ 回复信息
                        content = LanguageHelper.getString(R.string.msg_text_question)
                            .toString() + ":" + titleTemp + "\n" + LanguageHelper.getString(
                            R.string.msg_text_reply
                        ) + ":" + backMessage
                    }
                }

                iv_img.visibility = View.GONE
                tv_url.visibility = View.GONE
            }
            20 -> {
                // 账号在其它手机上登录
                val remoteLogin =
                    GsonHelper.changeGsonToBean(GsonHelper.toJsonString(msg),
                        RemoteLoginMsgJson::class.java)
                tv_title.text = LanguageHelper.getString(R.string.msg_txt_login_on_otherphone)
                content = "\n" + remoteLogin.account + "\nIP:" + remoteLogin.login_ip

                iv_img.visibility = View.GONE
                tv_url.visibility = View.GONE
            }
            15 -> {
                // 质保延长申请审核结果
                tv_title.text = LanguageHelper.getString(R.string.extended_warranty_review)
                val warrantyMsgJson = GsonHelper.jsonToBean(
                    GsonHelper.toJsonString(msg), ApplyReviewMsgJson::class.java
                )
                val productNameW = warrantyMsgJson.product_name!!
                val statusW = warrantyMsgJson.status!!
                val applied = LanguageHelper.getString(R.string.you_applied)
                val approve = LanguageHelper.getString(R.string.approved_click_view)
                val unapproved = LanguageHelper.getString(R.string.un_pass_review)
                // status arrives as a string: "1" means approved and "2" means not approved, while
                // any other value leaves the content empty.
                content = when (statusW) {
                    "1" -> applied + " " + productNameW + " " + approve
                    "2" -> applied + " " + productNameW + " " + unapproved
                    else -> ""
                }

                when (productNameW) {
                    "A100" -> {
                        iv_img.setImageResource(R.drawable.pic_product_ac009)
                        iv_img.setImageResource(R.drawable.pic_product_ac009)
                    }
                    else -> {
                        iv_img.setImageResource(R.drawable.pic_product_ac009)
                    }
                }

                // Both review-result branches show the product image and hide the link view.
                iv_img.visibility= View.VISIBLE
                tv_url.visibility = View.GONE
            }
            16 -> {
                // 免费试用申请审核结果
                tv_title.text = LanguageHelper.getString(R.string.trial_application)
                val freeTrialApplyMsgJson = GsonHelper.jsonToBean(
                    GsonHelper.toJsonString(msg),
                    ApplyReviewMsgJson::class.java
                )

                val productNameFree = freeTrialApplyMsgJson.product_name!!
                val statusFree = freeTrialApplyMsgJson.status!!
                val applied = LanguageHelper.getString(R.string.you_applied)
                val approve = LanguageHelper.getString(R.string.free_membership_product_suc)
                val unapproved = LanguageHelper.getString(R.string.free_membership_product_unsuc)
                // Same status mapping as the warranty branch, but with the free-trial success and
                // failure strings.
                content = when (statusFree) {
                    "1" -> applied + " " + productNameFree + " " + approve
                    "2" -> applied + " " + productNameFree + " " + unapproved
                    else -> ""
                }

                 iv_img.setImageResource(R.drawable.pic_product_ac009)

                iv_img.visibility= View.VISIBLE
                tv_url.visibility = View.GONE
            }
            else -> {
                // 系统通知
                //title
                tv_title.text = LanguageHelper.getString(R.string.msg_title_system_notification)

                val notificationMsg =
                    GsonHelper.jsonToBean(
                        GsonHelper.toJsonString(msg),
                        SystemNotificationMsgJson::class.java
                    )
                content = notificationMsg.content!!

                iv_img.visibility = View.GONE
                tv_url.visibility = View.GONE
            }

        }

        // Every branch assigns content, so it is set on the view once after the type has been
        // handled.
        tv_content.text = content
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_message_detail
    }

    override fun renderTheme() {

    }

    override fun render() {
    }

    override fun recvRxEvents(rxPostEvent: Any?) {

    }

    override fun netDisConnected() {

    }

    override fun netReConnected(connectType: Int, connectName: String?) {

    }

    /**
     * The title bar's back tap closes the screen.
     */
    override fun backEvent() {
        finish()
    }

}
