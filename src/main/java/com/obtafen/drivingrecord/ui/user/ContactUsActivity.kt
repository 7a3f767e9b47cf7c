/*
 * Runs a contact form in which a feedback text box and a contact email box together control one
 * submit button. The fields feedbackContent and intputemail hold each box's state and are read by
 * both text watchers, so the button is enabled only after both boxes have content. enable and
 * disable change the button's look and its enabled state together. initView must run first: it
 * sets intputemail from the login state, registers the watchers and wires the button to
 * commitFeedback. commitFeedback checks the message, picks the email, posts through
 * FeedbackManager and handles the outcome on the main thread.
 */
package com.obtafen.drivingrecord.ui.user

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.obtafen.commonutils.AppInfoUtil
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.platformapi.body.FeedbackCommitBodyV2
import com.obtafen.platformapi.feedback.FeedbackManager
import com.carozhu.rxhttp.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import com.caro.textfieldbox.ExtendedEditText
import com.caro.textfieldbox.SimpleTextChangedWatcher
import com.caro.textfieldbox.TextFieldBoxes
import m.mifan.ui.widget.TitleBarView

class ContactUsActivity:BaseCoreActivity<BasePresenter<IModel,IContractView<Any>>,IContractView<Any>>(), TitleBarView.TitleBarEventsListenter {
    /**
     * True while the feedback box holds at least one character, including a message that is only
     * spaces; it is set only by the feedback watcher.
     */
    var feedbackContent = false
    /**
     * True when a contact address is usable, either from a logged-in account or from a non-blank
     * typed email; the feedback watcher reads it before enabling the button.
     */
    var intputemail = false
    /**
     * Lets the layout extend under the status bar and makes the window transparent before the
     * content view is set.
     */
    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        setTransparentForWindow(this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_contact_us
    }

    /**
     * Returns Unit in place of a presenter, so this screen performs no presenter calls.
     */
    override fun initPresenter(): Any {
        return Unit
    }
    private fun commitFeedback() {
        val messageEditText: EditText = findViewById<EditText>(R.id.et_edit)

        val message = messageEditText.text.toString()
        // trim drops every character up to and including space from both ends, so "  hello   "
        // counts as 5 and is rejected; the button only requires a non-empty box, so this is the
        // sole length check.
        if (message.trim { it <= ' ' }.length < 10) {
            ToastHelper.showShort(
                getContext(),
                LanguageHelper.getString(R.string.feedback_enter_more)
            )
            return
        }
        val appName: String = AppInfoUtil.getAppName(getContext()).toString()
        var emailStr = ""
        // A logged-in user's account is always sent, even if the email box holds other text.
        if (userManager.getUser() != null) {
            emailStr = userManager.getUserAccount()
        } else {
            val email: ExtendedEditText = findViewById<ExtendedEditText>(R.id.ex_email)
            emailStr = email.text.toString()
        }
        // Sent as a feedback like FeedBackActivity's, answered by the same consumer.
        showLoading("")
        // The body carries the email and the message prefixed with the app name, such as "MyApp:
        // text"; the subscription is passed to addDispose.
        addDispose(FeedbackManager.getInstance().commitFeedbackV2(FeedbackCommitBodyV2(0, 0, emailStr, "$appName: $message", null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CommitResultConsumer(this), Consumer { t ->
                dismissLoading()
                // Error path: hides the loading dialog and shows the message that ApiException
                // derives from the throwable.
                ToastHelper.showShort(getContext(), ApiException.handleException(t).message)
            }))


    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)
        // Starts disabled; only enable(), called from the watchers, turns it on.
        findViewById<AppCompatButton>(R.id.bt_next).isEnabled = false
        if (userManager.getUser() != null){
            // Logged-in users get a locked email box prefilled with their account, so the email
            // condition starts met.
            findViewById<TextFieldBoxes>(R.id.text_contact_box).setCanEdit(false)
            findViewById<ExtendedEditText>(R.id.ex_email).setText(userManager.getUserAccount())
            intputemail = true
        }else{
            findViewById<TextFieldBoxes>(R.id.text_contact_box).setCanEdit(true)
            intputemail = false
        }
        findViewById<EditText>(R.id.et_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The raw text is checked without trimming; an emptied box always disables the
                // button, whatever the email state is.
                if (TextUtils.isEmpty(s.toString())) {
                    feedbackContent = false
                    disable()
                } else {
                    feedbackContent = true
                    if (intputemail)
                        enable()
                }
            }
        })
        findViewById<TextFieldBoxes>(R.id.text_contact_box).setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher() {


            // A blank box, or an ex_email value that is empty after trimming, clears intputemail;
            // otherwise the button turns on only if feedback is present.
            override fun onTextChanged(text: String?, isError: Boolean) {
                if (TextUtils.isEmpty(text)) {
                    intputemail = false
                    disable()
                }else{
                    val email: ExtendedEditText =
                        findViewById<ExtendedEditText>(R.id.ex_email)
                    val content: String = email.text.toString()
                    if (TextUtils.isEmpty(content.trim { it <= ' ' })) {
                        intputemail = false
                        disable()
                    } else {
                        intputemail = true
                        if (feedbackContent)
                            enable()
                    }
                }



            }
        });
        findViewById<AppCompatButton>(R.id.bt_next).setOnClickListener { commitFeedback() }

    }

    /**
     * Restores the normal colour and drawable and blocks clicks; enable() below is its mirror and
     * must be changed with it.
     */
    private fun disable() {
        findViewById<AppCompatButton>(R.id.bt_next).apply {
            setTextColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.theme_text_color
                )
            )
            isEnabled = false
            setBackground(
                ContextCompat.getDrawable(
                    this.context,
                    R.drawable.btn_normal_style
                )
            )
        }

    }

    private fun enable() {
        findViewById<AppCompatButton>(R.id.bt_next).apply {
            setTextColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.white
                )
            )
            isEnabled = true
            setBackground(
                ContextCompat.getDrawable(
                    this.context,
                    R.drawable.btn_light_style
                )
            )
        }
    }

    /**
     * These callbacks do nothing on this screen.
     */
    override fun render() {
    }

    override fun renderTheme() {
    }

    override fun netReConnected(connectType: Int, connectName: String?) {
    }

    override fun netDisConnected() {
    }

    /**
     * The title bar's back action closes the screen; the right icon does nothing.
     */
    override fun backEvent() {
        finish()
    }

    override fun rightIconEvent() {
    }

    override fun recvRxEvents(rxPostEvent: Any?) {
    }
}
