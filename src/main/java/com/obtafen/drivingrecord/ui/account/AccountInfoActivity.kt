/*
 * Shows the signed-in user's account and nickname and lets them pick an avatar, change the
 * password, edit the nickname or log out. Every row and the logout button first call
 * isConnectDevice, which compares the phone's local IP with a stored camera address; on a match it
 * shows a prepared warning dialog and the action is dropped. initView builds that dialog before
 * wiring the listeners, because the check only blocks once the dialog exists. Logout goes through
 * a confirmation dialog, then doLogoutAction and the logout API, and finishes the screen on
 * success. onResume reloads the avatar and nickname whenever the screen returns.
 */
package com.obtafen.drivingrecord.ui.account

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import com.obtafen.commonutils.DVUsermanager
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.commonutils.NetworkUtil
import com.obtafen.drivingrecord.ContextHolder
import com.obtafen.drivingrecord.Proxy
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.SelectPictureActivity
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.drivingrecord.ui.account.password.InputPasswdCompleteRegistCoreActivity
import com.obtafen.drivingrecord.ui.user.ModifyNicknameActivity
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.UserInfo
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import com.dorbevo.eventtracking.EventTrackingApi
import kotlinx.android.synthetic.main.activity_account_info.*
import m.mifan.ui.widget.TitleBarView
import m.mifan.ui.widget.dialog.MakeSureDialog

/**
 * The presenter and view type arguments are the plain base types, and initPresenter and render are
 * empty, so all behaviour sits in this class's listeners. Of the title bar callbacks, only
 * backEvent does anything.
 */
class AccountInfoActivity :
    BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>(),
    TitleBarView.TitleBarEventsListenter {
    var userPhotopath: String? = null
    var avator_bitmap: Bitmap? = null

    /**
     * Built once in initDialog and reused for every blocked tap. It is null before that, and
     * isConnectDevice returns false while it is null.
     */
    private var makeSureNetDialog: MakeSureDialog? = null

    /**
     * A getter with no backing field, so the setting is read again on every check and a changed
     * address takes effect without reopening the screen.
     */
    val deviceWifIp get() = com.obtafen.commonutils.Settings.get(this, "phone_camera_address", "192.168.1.33")

    override fun beforeSetContent() {
        super.beforeSetContent()
        // The flags let the layout extend under the status bar while keeping insets stable; they
        // are only set on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setTransparentForWindow(this)
    }


    override fun initPresenter() {}

    override fun render(){}

    override fun initView(savedInstanceState: Bundle?) {
        // Registering here routes the title bar's back action to backEvent.
        titlebar.setTitleBarEventsListenter(this)
        // Must run before any click can happen, since isConnectDevice checks makeSureNetDialog for
        // null.
        initDialog()
        bt_logout.setOnClickListener {
            // The same guard opens every handler below, so all four actions are blocked while the
            // phone is on the camera's network.
            if (isConnectDevice()) {
                return@setOnClickListener
            }
            showMakeSure()
        }
        ll_avatar.setOnClickListener { view ->
            if (isConnectDevice()) {
                return@setOnClickListener
            }
            // The listener receives the picker's result, and SELECT_PICTURE tells it which request
            // returned. Any result other than RESULT_OK, such as a cancelled pick, is ignored.
            Proxy.with(ContextHolder.getContext())
                .listener { requestCode, resultCode, data ->
                    Log.i("resultCode", "resultCode:$resultCode")
                    if (resultCode == RESULT_OK) {
                        when (requestCode) {
                            SELECT_PICTURE -> {
                                ToastHelper.showShort(
                                    getContext(),
                                    LanguageHelper.getString(R.string.success)
                                )
                                // The picked file path comes from the PICTURE_PATH extra and is
                                // shown directly, with ic_profile_avatar on load error.
                                val imagePath = data?.getStringExtra(SelectPictureActivity.PICTURE_PATH)
                                // The picked image is only displayed here; nothing in this handler
                                // saves it to the user record.
                                Glide.with(getContext())
                                    .load(imagePath)
                                    .error(R.drawable.ic_profile_avatar)
                                    .into(iv_avatar_right)
                            }
                        }
                    }
                }
                .launch(Intent(getContext(), SelectPictureActivity::class.java), SELECT_PICTURE)
        }
        ll_password.setOnClickListener { view ->
            if (isConnectDevice()) {
                return@setOnClickListener
            }
            val completeRegistIntent = Intent(
                this@AccountInfoActivity,
                InputPasswdCompleteRegistCoreActivity::class.java
            )
            val bundle = Bundle()
            // userAccount may be null, in which case the bundle just holds null under "account".
            bundle.putString("account", userManager.userAccount)
            bundle.putInt("passwdActionType", 2)
            completeRegistIntent.putExtras(bundle)
            startActivity(completeRegistIntent)
            // Fires right after startActivity, so it records the tap, not whether the password was
            // actually changed.
            EventTrackingApi.getInstance().trackNormalEvent(
                "00005",
                "2010",
                1,
                "e1",
                "e2",
                "e3",
                SystemUtil.getUUID(getContext())
            )
        }
        ll_nickname.setOnClickListener {
            if (isConnectDevice()) {
                return@setOnClickListener
            }
            val modifyNicknameIntent = Intent(
                this@AccountInfoActivity,
                ModifyNicknameActivity::class.java
            )
            startActivity(modifyNicknameIntent)
            // As with the password row, this records the tap before the nickname screen has done
            // anything.
            EventTrackingApi.getInstance().trackNormalEvent(
                "00007",
                "2009",
                1,
                "e1",
                "e2",
                "e3",
                SystemUtil.getUUID(getContext())
            )
        }
        // With no user, the safe calls pass null and the TextViews show empty text.
        tv_nickname_right.text = userManager.user?.nickname
        tv_account_right.text = userManager.user?.account
    }

    /**
     * 是否连接设备内网
     */
    private fun isConnectDevice(): Boolean {
        // The IPs are compared with exact string equality. A null local IP or any mismatch returns
        // false, and only a full match with the dialog already built shows it and returns true.
        val localIp: String? = NetworkUtil.getlocalip(getContext())
        if (null != localIp && localIp == deviceWifIp && null != makeSureNetDialog) {
            makeSureNetDialog?.show()
            return true
        }
        return false
    }

    private fun initDialog() {
        makeSureNetDialog = MakeSureDialog(getContext())
        // Context.getDrawable(int) needs API 21 or later.
        makeSureNetDialog?.setDialogBackGround(getContext().getDrawable(R.drawable.bg_tips_find))
        makeSureNetDialog?.setType(MakeSureDialog.TITLE)
        makeSureNetDialog?.setTitle(getContext().getString(R.string.unable_to_access))
        makeSureNetDialog?.setContent(getContext().getString(R.string.please_switch_the_network_mode_from_the_camera_to_phone))
        makeSureNetDialog?.setContentColor(R.color.black)
        makeSureNetDialog?.setCancelText(getContext().getString(R.string.got_it))
        makeSureNetDialog?.setMargin(600)
        // Both buttons only dismiss, so the dialog just informs; the user has to switch networks
        // themselves before trying again.
        makeSureNetDialog?.setOnDialogAction(object : MakeSureDialog.OnDialogAction {
            override fun onCancel() {
                makeSureNetDialog?.dismiss()
            }

            override fun onSure() {
                makeSureNetDialog?.dismiss()
            }
        })
    }


    private fun showMakeSure() {
        // Unlike the network dialog, a new confirmation dialog is created on every tap.
        val makeSureDialog = MakeSureDialog(this@AccountInfoActivity)
        makeSureDialog.setSureText(
            resources.getString(
                R.string.signout
            )
        )
        makeSureDialog.setContent(resources.getString(R.string.tips_logout))
        makeSureDialog.setOnDialogAction(object : MakeSureDialog.OnDialogAction {
            override fun onCancel() {
                makeSureDialog.dismiss()
            }

            // Logout only starts after the user confirms; cancelling leaves the session untouched.
            override fun onSure() {
                makeSureDialog.dismiss()
                doLogoutAction()
            }
        })
        makeSureDialog.show()
    }

    override fun recvRxEvents(rxPostEvent: Any?) {
    }
    override fun netReConnected(connectType: Int, connectName: String?) {
    }
    override fun netDisConnected() {
    }
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_account_info
    }

    override fun renderTheme() {}

    /**
     * The back button only closes this screen and does nothing else.
     */
    override fun backEvent() {
        finish()
    }

    override fun rightIconEvent() {
    }
    protected override fun onResume() {
        super.onResume()
        // Re-run on every resume, so an avatar changed elsewhere appears when the user comes back
        // here.
        val photo = UserManager.getInstance().user?.photo
        if (photo != null) {
            val isWebUrl = UserManager.getInstance().user?.photo?.contains("http")!!
            if (isWebUrl) {
                Glide.with(getContext())
                    .load(UserManager.getInstance().user?.photo)
                    .error(R.drawable.ic_profile_avatar)
                    .into(iv_avatar_right)
            }
        }
        // Picks up a nickname edited in ModifyNicknameActivity once that screen closes.
        tv_nickname_right.text = userManager.user?.nickname
    }

    private fun renderUserinfo() {
        val userInfo = UserManager.getInstance().user
        if (null != userInfo) {
            when (userInfo.loginType) {
                0 -> {
                    ll_avatar.setOnTouchListener { v, event ->
                        false
                    }
                    ll_nickname.setOnTouchListener { v, event ->
                        false
                    }
                    ll_password.visibility = View.VISIBLE
                }
                1, 2 -> {
                    iv_avatar_right.background = null
                    ll_password.visibility = View.GONE
                    showAvator(userInfo.photo!!, false)
                }
            }
            tv_account_right.text = userInfo.account
            tv_nickname_right.text = userInfo.nickname
        }
    }

    private fun showAvator(url: String, skipCache: Boolean) {
        // skipCache true sets DiskCacheStrategy.NONE and skips the memory cache, forcing a fresh
        // download. false caches on disk and in memory. The image is always cropped to a circle.
        val options = RequestOptions.circleCropTransform()
            .diskCacheStrategy(if (skipCache) DiskCacheStrategy.NONE else DiskCacheStrategy.ALL)
            .skipMemoryCache(skipCache)
        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.ic_profile_avatar)
            .error(R.drawable.ic_profile_avatar)
            .apply(options)
            .into(iv_avatar_right)
    }

    private fun doLogoutAction() {
        val userInfo: UserInfo = userManager.getUser()!!
        // Login types 0, 1 and 2 call the logout API. For any other type this does nothing, so no
        // local user data is cleared.
        if (userInfo.loginType in 0..2) {
            UserApiManager.getInstance()
                .logout(object : RequestCallback<BaseResponse<Any?>?>() {
                    // startRequesting and completeRequest bracket the call with the loading
                    // indicator; the success and exception paths below also dismiss it.
                    override fun completeRequest() {
                        dismissLoading()
                    }

                    override fun startRequesting() {
                        showLoading("")
                    }

                    override fun requestFailed(code: Int, msg: String?) {}
                    override fun requestSuccess(t: BaseResponse<Any?>?) {
                        // The cast narrows the nullable parameter so code and msg can be read
                        // without safe calls.
                        t as BaseResponse<Any?>
                        dismissLoading()
                        if (t.code == BaseResponse.SUCCESS) {
                            ToastHelper.showShort(
                                getContext(),
                                LanguageHelper.getString(R.string.tips_logout_success)
                            )
                            // The user data is cleared before finish, so no screen opened
                            // afterwards finds the logged-out user still stored in either manager.
                            userManager.cleanUserInfo()
                            DVUsermanager.getInstance().clear()
                            finish()
                        } else {
                            // A non-success reply shows code and message, e.g. code 500 with msg
                            // "busy" gives "500:busy", and the user stays logged in.
                            ToastHelper.showLong(
                                getContext(),
                                t.code.toString() + ":" + t.msg
                            )
                        }
                    }

                    override fun requestException(apiException: ApiException?) {
                        dismissLoading()
                        // With a null exception both parts become the text "null", giving
                        // "null:null".
                        ToastHelper.showLong(
                            getContext(),
                            apiException?.code
                                .toString() + ":" + apiException?.message
                        )
                    }
                })
        }
    }

    companion object {
        /**
         * The request code passed to launch and matched in the picker's result listener.
         */
        private const val SELECT_PICTURE = 1
    }
}
