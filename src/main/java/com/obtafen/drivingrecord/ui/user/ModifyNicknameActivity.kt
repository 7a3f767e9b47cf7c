/*
 * Lets the signed-in user change their nickname and send it to the server. During setup the text
 * field is filled with the stored nickname and the submit button starts disabled. The first time
 * the field gains focus it is emptied. A text watcher then turns the button on or off as the text
 * changes. Pressing the button sends the text through UserApiManager. On a success code the local
 * user record is updated and the screen closes; otherwise the server's message or the error text
 * is shown as a toast.
 */
package com.obtafen.drivingrecord.ui.user

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.body.UpdateUserinfoBody
import com.obtafen.platformapi.user.UserApiManager
import com.caro.textfieldbox.ExtendedEditText
import com.caro.textfieldbox.SimpleTextChangedWatcher
import com.caro.textfieldbox.TextFieldBoxes
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import m.mifan.ui.widget.TitleBarView

class ModifyNicknameActivity : BaseCoreActivity<BasePresenter<IModel,IContractView<Any>>, IContractView<Any>>(), TitleBarView.TitleBarEventsListenter {
    /**
     * Becomes true after the field has been emptied on its first focus, so later focus changes
     * keep whatever the user has typed.
     */
    private var clearAtFirst = false

    override protected fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets content draw behind the status bar; setTransparentForWindow then adjusts the
            // bar itself.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setTransparentForWindow(this)
    }
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_modify_nickname
    }

    override fun initPresenter() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleBarView = findViewById<TitleBarView>(R.id.titlebar)
        titleBarView.setTitleBarEventsListenter(this)
        val exExtend = findViewById<ExtendedEditText>(R.id.ex_extend)
        exExtend.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    if (!clearAtFirst) {
                        // Looks the field up again rather than using the captured exExtend; it is
                        // the same view, and this only wipes the prefilled nickname.
                        findViewById<ExtendedEditText>(R.id.ex_extend).setText("")
                        clearAtFirst = true
                    }
                }
            }
        val textFieldBoxes = findViewById<TextFieldBoxes>(R.id.text_contact_box)
        textFieldBoxes.setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher() {
            override fun onTextChanged(theNewText: String, isError: Boolean) {
                // Accepts text of 2 to 30 characters that differs from the stored nickname and has
                // no leading space. For example, "ab" passes, "a" fails, " bob" fails, and the
                // current nickname unchanged fails. Length counts UTF-16 chars.
                if (!TextUtils.isEmpty(theNewText) && theNewText.length <= 30 && theNewText.length >= 2 && theNewText != userManager.user?.nickname && !theNewText.startsWith(" ")) {
                    enable()
                } else {
                    disable()
                }
            }
        })
        if (userManager.user != null) {
            val nickname = userManager.user?.nickname!!
            exExtend.setText(nickname)
            // The prefilled text equals the stored nickname, so submitting is blocked until the
            // user edits it.
            disable()
        }
        val bt = findViewById<AppCompatButton>(R.id.bt_next)
            bt.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    updateUserInfo()
                }
            })
    }

    private fun updateUserInfo() {
        val exNickname = findViewById<ExtendedEditText>(R.id.ex_extend)
        // The text is read at click time, and the same value is captured by the callback to update
        // the local user on success.
        val nickname = exNickname.text.toString()
        val updateUserinfoBody = UpdateUserinfoBody()
        updateUserinfoBody.nickname = nickname
        UserApiManager.getInstance()
            .updateUserInfo(updateUserinfoBody, object : RequestCallback<BaseResponse<Any>?>() {
                override fun startRequesting() {
                    showLoading("")
                }

                override fun requestSuccess(t: BaseResponse<Any>?) {
                    dismissLoading()
                    val response = t as BaseResponse<Any?>
                    // Only BaseResponse.SUCCESS counts as saved; any other code shows response.msg
                    // and leaves the screen open for another try.
                    if (response.code == BaseResponse.SUCCESS) {
                        var user = userManager.user
                        if (user != null) {
                            user.nickname = nickname
                        }
                        // Persists the new nickname locally so other screens read the updated user
                        // without refetching.
                        userManager.updateUser(user)
                        ToastHelper.showShort(context, LanguageHelper.getString(R.string.success))
                        this@ModifyNicknameActivity.finish()
                    } else {
                        ToastHelper.showShort(context, response.msg)
                    }
                }

                // Each terminal callback dismisses the loading indicator, so it is hidden however
                // the request ends.
                override fun completeRequest() {
                    dismissLoading()
                }

                override fun requestException(apiException: ApiException?) {
                    dismissLoading()
                    ToastHelper.showShort(context, apiException?.message)
                }

                override fun requestFailed(code: Int, msg: String?) {
                    dismissLoading()
                    ToastHelper.showShort(context, msg)
                }
            })
    }

    /**
     * Sets the text color, enabled flag and background together, so the button's look always
     * matches whether it can be pressed.
     */
    private fun disable() {
        val button = findViewById<AppCompatButton>(R.id.bt_next)
        button.setTextColor(
            ContextCompat.getColor(
                button.context,
                R.color.theme_text_color
            )
        )
        button.isEnabled = false
        button.background =
            ContextCompat.getDrawable(button.context, R.drawable.btn_normal_style)
    }

    /**
     * Mirror of disable(), using white text and the highlighted background.
     */
    private fun enable() {
        val button = findViewById<AppCompatButton>(R.id.bt_next)
        button.setTextColor(ContextCompat.getColor(button.context, R.color.white))
        button.isEnabled = true
        button.background =
            ContextCompat.getDrawable(button.context, R.drawable.btn_light_style)
    }

    override fun recvRxEvents(rxPostEvent: Any?) {
    }

    override fun render() {
    }

    override protected fun renderTheme() {
    }

    override fun backEvent() {
        // Leaving by back discards any edit; nothing is sent.
        finish()
    }

    override fun rightIconEvent() {
    }

    override fun netDisConnected() {
    }

    override fun netReConnected(connectType: Int, connectName: String?) {
    }
}
