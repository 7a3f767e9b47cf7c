/*
 * A support screen with entries for FAQ, feedback and chat, plus a sentence whose email address
 * can be tapped. The feedback entry is guarded: if the phone's local IP equals the stored camera
 * address, the phone is taken to be on the camera's network. In that case a dialog asks the user
 * to switch networks instead of opening anything. Otherwise logged-in users reach the feedback
 * screen and others are sent to login. The email sentence is built from a localized format string,
 * and the address part gets a click span and a color span that open a mailto intent.
 */
package com.obtafen.drivingrecord.ui.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obtafen.commonutils.NetworkUtil
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import com.obtafen.commonutils.LanguageHelper
import m.mifan.ui.widget.TitleBarView
import m.mifan.ui.widget.dialog.MakeSureDialog

class SupportActivity : BaseCoreActivity<BasePresenter<IModel,IContractView<Any>>, IContractView<Any>>(), TitleBarView.TitleBarEventsListenter {
    /**
     * Substituted into the localized sentence and also used to find the span range, so both must
     * use this exact value.
     */
    val email :String="support@vendor.example"
    /**
     * A getter, so the setting is re-read on each access and a changed camera address applies
     * without reopening the screen.
     */
    val deviceWifIp: String get() = com.obtafen.commonutils.Settings.get(this, "phone_camera_address", "192.168.1.33")
    /**
     * Null until initDialog runs from initView; isConnectDevice checks for null before showing it.
     */
    private var makeSureNetDialog: MakeSureDialog?= null
    override protected fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setTransparentForWindow(this)
    }
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_support
    }

    override fun initPresenter() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        var titleBarView = findViewById<TitleBarView>(R.id.titlebar)
        titleBarView.setTitleBarEventsListenter(this)
        // Built before the click listeners are attached, so the feedback guard can show it.
        initDialog()
        var llFQ = findViewById<LinearLayout>(R.id.ll_fq)
        llFQ.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@SupportActivity, FAQActivity::class.java)
                startActivity(intent)
            }
        })
        var llFeedback = findViewById<LinearLayout>(R.id.ll_feedback)
        llFeedback.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // When the phone looks connected to the camera, the dialog is already showing, so
                // nothing else opens.
                if (isConnectDevice()) {
                    return
                }
                if (userManager.isLogin) {
                    var intent = Intent(this@SupportActivity, FeedBackActivity::class.java)
                    startActivity(intent)
                } else {
                    var intent = Intent(this@SupportActivity, LoginActivity::class.java)
                    startActivity(intent)
                }
            }
        })
        // Opens chat with userManager.userAccount directly, without the login or camera-network
        // checks used for feedback.
        findViewById<LinearLayout>(R.id.ll_chat).setOnClickListener { com.obtafen.customerservice.view.chat.ChatActivity.startChatActivity(this, userManager.userAccount) }
        setEmailClickable()
    }
    private fun isConnectDevice():Boolean{
        var ip= NetworkUtil.getlocalip(context)
        // Shows the dialog only when the local IP is known and equals deviceWifIp exactly. For
        // example, if the stored address and the phone's IP are the same string, it returns true.
        if (ip != null&&ip==deviceWifIp&&makeSureNetDialog!=null){
            makeSureNetDialog!!.show()
            return true
        }
        return false
    }
    private fun initDialog(){
        makeSureNetDialog = MakeSureDialog(context)
        makeSureNetDialog!!.setDialogBackGround(context.getDrawable(R.drawable.bg_tips_find))
        makeSureNetDialog!!.setType(MakeSureDialog.TITLE)
        makeSureNetDialog!!.setTitle(context.getString(R.string.unable_to_access))
        makeSureNetDialog!!.setContent(context.getString(R.string.please_switch_the_network_mode_from_the_camera_to_phone))
        makeSureNetDialog!!.setContentColor(R.color.black)
        makeSureNetDialog!!.setCancelText(context.getString(R.string.got_it))
        makeSureNetDialog!!.setMargin(600)
        // Both dialog buttons only dismiss; the user must switch networks and tap again.
        makeSureNetDialog!!.setOnDialogAction(object : MakeSureDialog.OnDialogAction {
            override fun onSure() {
                makeSureNetDialog!!.dismiss()
            }
            override fun onCancel() {
                makeSureNetDialog!!.dismiss()
            }
        })
    }
    fun setEmailClickable() {
        val spannableString = SpannableStringBuilder()
        val lang_str: String = LanguageHelper.getString(R.string.you_can_also_contact_us_at)
        // The format string must contain a placeholder that places the email in the title; the
        // span ranges below rely on indexOf finding it.
        val title = String.format(lang_str, email)

        //第一次设置文本
        spannableString.append(title)
        //点击事件
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
               // Sends an empty subject and body, so the mail app opens with only the recipient
               // filled in.
               openEmail(this@SupportActivity.context,"","",email)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Keeps the default link paint, then forces an underline so the address looks
                // tappable.
                super.updateDrawState(ds)
                ds.setUnderlineText(true)
            }
        }, title.indexOf(email), title.indexOf(email) + email.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Colors the same range as the click span, so the tappable part is the colored part.
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.theme_text_color
                )
            ), title.indexOf(email),
            title.indexOf(email) + email.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.contact_us_email).text = spannableString
        //一定要设置此属性才有效
        findViewById<TextView>(R.id.contact_us_email).movementMethod = LinkMovementMethod.getInstance()
    }
    override fun backEvent() {
        finish()
    }
    private fun openEmail(mContext: Context, title: String, content: String, address: String) {
        // A mailto URI with ACTION_SENDTO limits the chooser to email apps and carries the
        // recipient in the URI itself.
        val uri = Uri.parse("mailto:$address")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra(Intent.EXTRA_EMAIL, address) //设置邮件地址
        intent.putExtra(Intent.EXTRA_SUBJECT, title) //设置邮件标题
        intent.putExtra(Intent.EXTRA_TEXT, content) //设置邮件内容
        mContext.startActivity(intent)
    }
    override fun recvRxEvents(rxPostEvent: Any?) {
    }

    override fun render() {
    }

    override protected fun renderTheme() {
    }
    override fun rightIconEvent() {
    }

    override fun netDisConnected() {
    }

    override fun netReConnected(connectType: Int, connectName: String?) {
    }
}
