/*
 * Hosts a rating and feedback web page in a WebView and connects it to the app's login and device
 * data. initView reads the launch extras, builds the exit dialog, registers for login events and
 * loads the page from the configured base URL. It then installs a JavaScript bridge object that
 * the page calls for login details, device details and event tracking. The URL of the page that
 * last started loading is stored as it starts, and login data is only handed over, by bridge call
 * or by pushing it into the page after a login, while that page shares the base URL's scheme, host
 * and port.
 */
package com.obtafen.drivingrecord.ui.home.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.obtafen.commonutils.CommonUtil
import com.obtafen.commonutils.Settings
import com.obtafen.commonutils.SystemPhoneUtil
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import com.obtafen.drivingrecord.ui.account.login.LoginSubject
import com.obtafen.drivingrecord.ui.account.login.OnLoginState
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.platformapi.user.UserManager
import com.google.gson.Gson
import com.dorbevo.eventtracking.EventTrackingApi
import com.shuhao.webchromeclient.FileChooserWebChromeClient
import com.tencent.mmkv.MMKV

import kotlin.jvm.JvmStatic

import m.mifan.ui.widget.TitleBarView
import m.mifan.ui.widget.dialog.MakeSureDialog

/**
 * Also acts as a login listener, registered in initView and unregistered in onDestroy, so
 * loginSuccess can push credentials into the page.
 */
class WebViewActivity() : BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>(), OnLoginState {

    private var makeSureDialog: MakeSureDialog? = null
    lateinit var mmkv:MMKV
    companion object {
        /**
         * Puts activity_id and starNum in the extras that initView reads. Only activity_id has a
         * default, "1", so callers must always pass starNum.
         */
        @JvmStatic fun startWebViewActivity(activity_id: String="1",starNum:String, packageContext: Context) {
            val intent = Intent(packageContext, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("activity_id", activity_id)
            bundle.putString("starNum", starNum)
            intent.putExtras(bundle)
            packageContext.startActivity(intent)
        }
    }
    /**
     * Fixed product id. It is handed to the bridge and returned to the page in the login message.
     */
    private var product_id = "10"
    private var activity_id = "5"//该活动的ID
    private var starNum=""//星级
    private lateinit var webView: WebView
    private lateinit var fileChooserWebChromeClient: FileChooserWebChromeClient
    /**
     * Volatile because onPageStarted writes it on the UI thread while bridge methods read it from
     * the thread WebView uses for JavaScript interface calls.
     */
    @Volatile private var currentPageUrl: String? = null

    private fun isH5Origin(url: String?): Boolean {
        if (url == null) return false
        val page = Uri.parse(url)
        val base = Uri.parse(h5Url)
        return page.scheme == base.scheme && page.host == base.host && page.port == base.port
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_web_view
    }

    override fun initPresenter(): Any {
        return Unit
    }

    override fun initView(savedInstanceState: Bundle?) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.navigationBarColor=Color.TRANSPARENT
        window.statusBarColor=Color.TRANSPARENT
        val extras = intent.extras
        // The !! makes a launch without extras throw. A missing key yields "" instead of the
        // field's initial value.
        activity_id = extras!!.getString("activity_id","")
        starNum = extras!!.getString("starNum","")
        // The !! turns a null default store into an exception here, before anything else is set
        // up.
        mmkv=MMKV.defaultMMKV()!!
        // Must run before the title bar listener is set, because backEvent dereferences
        // makeSureDialog with !!.
        initDialog(context)
        LoginSubject.registerLoginEvent(this)
        webView = findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        // h5Url is a getter that reads Settings on every access, so this load and each later
        // isH5Origin check use the value stored at that moment.
        webView.loadUrl(h5Url)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Every page start updates the URL that the origin checks compare against.
                currentPageUrl = url
                super.onPageStarted(view, url, favicon)
            }

            // Returning true cancels every navigation this callback receives, so link-driven
            // navigation never leaves the current page and the request is only shown as a toast.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Toast.makeText(context,request.toString(), Toast.LENGTH_SHORT).show()
                return true
            }
        }
        // 10000 is the request code for the file chooser result
        fileChooserWebChromeClient= FileChooserWebChromeClient.createBuild { intent->
            this.startActivityForResult(intent,10000)
        }
        webView.webChromeClient = fileChooserWebChromeClient

        // The bridge captures activity_id and starNum by value here, so both must already have
        // been read from the extras above. The page reaches it as window.nativeJsObject.
        webView.addJavascriptInterface(NativeJsObject(userManager,context,product_id,activity_id,starNum, CommonUtil.getDeviceId(context)), "nativeJsObject")
        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(object : TitleBarView.TitleBarEventsListenter{
            override fun backEvent() {
                // Back does not finish directly; leaving only happens through the dialog's confirm
                // action.
                makeSureDialog!!.show()
            }
            override fun rightIconEvent() {
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        LoginSubject.unRegisterLoginEvent(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 10000, used by the file chooser above, is forwarded; any other
            // code is ignored after the super call.
            10000 -> fileChooserWebChromeClient.uploadMessage.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun initDialog( context: Context) {
        makeSureDialog = MakeSureDialog(context)
        makeSureDialog!!.setDialogBackGround(context.getDrawable(R.drawable.bg_tips_find))
        makeSureDialog!!.setIcon(R.drawable.ic_use_praise)
        makeSureDialog!!.setContent(context.getString(R.string.after_submitting_feedback_we_will_provide_a_solution_to_out))
        makeSureDialog!!.setContentColor(R.color.black)
        makeSureDialog!!.setCancelText(context.getString(R.string.continue_to_fill_in))
        makeSureDialog!!.setSureText(context.getString(R.string.opt_out))
        // The margin value is passed through to the dialog as is.
        makeSureDialog!!.setMargin(600)
        makeSureDialog!!.setOnDialogAction(object :MakeSureDialog.OnDialogAction{
            override fun onSure() {
                makeSureDialog!!.dismiss()
                // Records a true flag under "giftgoaway" before closing, so the exit choice
                // persists in the default store.
                mmkv.encode("giftgoaway",true)
                finish()
            }

            override fun onCancel() {
                // Cancel only hides the dialog and leaves the page open for further input.
                makeSureDialog!!.dismiss()
            }
        })

    }
   /**
    * Inner so that its methods can read currentPageUrl, call isH5Origin and finish the activity.
    * Each annotated method is callable from page script.
    */
   inner class NativeJsObject(val userManager: UserManager,val context: Context,val product_id:String,val activity_id:String,var starNum:String,var unique_number:String) {
        @JavascriptInterface
        fun nativeIsLogin(): Boolean {
            Log.d("TAG", "nativeIsLogin: ${userManager.isLogin}")
            return userManager.isLogin
        }

        @JavascriptInterface
        fun nativeEventTracking(eventID :String,pageID:String,moduleID :String,e1:String,e2:String,e3:String) {
            Log.d("TAG", "埋点  nativeEventTracking: $eventID      $moduleID      $e1    $e2     $e3")
            // The event count is fixed at 1, moduleID is only logged, and the device UUID is
            // looked up on each call.
            EventTrackingApi.getInstance().trackNormalEvent(eventID, pageID, 1, e1, e2, e3,SystemUtil.getUUID(context))
        }


        @JavascriptInterface
        fun nativeLogin() {
            // The login result returns asynchronously through LoginSubject to loginSuccess, not as
            // a return value here.
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)

        }

        @JavascriptInterface
        fun nativeGetLoginMsg(): String {
            val map = hashMapOf<String, String>()
            // Real values are returned only when the user is logged in, a token exists and the
            // loading page is on the H5 origin. Otherwise the same six keys are all returned
            // empty. In the logged-in branch each !! throws if that field is null.
            if (userManager.isLogin&&userManager.userToken!=null&&isH5Origin(currentPageUrl)){
                map.put("uid", userManager.userToken!!.uid!!)
                map.put("api_token",   userManager.userToken!!.api_token!!)
                map.put("username", userManager.user!!.nickname!!)
                map.put("product_id", product_id)
                map.put("email",  userManager.user!!.account!!)
                // userid and email both carry the account value.
                map.put("userid",  userManager.user!!.account!!)
            }else{

                map.put("uid","")
                map.put("api_token","")
                map.put("userid","")
                map.put("username", "")
                map.put("product_id","")
                map.put("email",  "")
            }
            // the token is kept out of the log output
            val loggable = map.filterKeys { it != "api_token" }
            Log.d("TAG", "nativeGetLoginMsg: $loggable")
            // The page receives the full map including api_token, while both log lines print only
            // the filtered copy.
            var toJson=  Gson().toJson(map)
            Log.d("TAG", "nativeGetLoginMsg: ${Gson().toJson(loggable)}")
            return toJson
        }

        @JavascriptInterface
        fun nativeGetActivityMsg(): String {

            val map = hashMapOf<String, String>()
            map["activity_id"] = activity_id
            // camera_model is a fixed value, and unique_number comes from SystemUtil rather than
            // the device id the bridge was built with.
            map["camera_model"] = "C580"
            map["unique_number"] = SystemUtil.getUUID(context)
            Log.d("TAG", "nativeGetActivityMsg: $map")
            return Gson().toJson(map)
        }

        @JavascriptInterface
        fun nativeGetPhoneMsg(): String {
            val systemModel = SystemPhoneUtil.getSystemModel()
            val systemVersion  = SystemPhoneUtil.getSystemVersion()
            val version = SystemPhoneUtil.getVersion(context)
            val map = hashMapOf<String, String>()
            // All three values are read fresh on each call and serialised as a flat JSON object of
            // strings.
            map.put("phone_model", systemModel)
            map.put("phone_system", systemVersion)
            map.put("app_version", version)
            Log.d("TAG", "nativeGetPhoneMsg: $map")
            return Gson().toJson(map)
        }

        @JavascriptInterface
        fun nativeGoAmazon() {
            Log.d("TAG", "nativeGoAmazon")
            // Opens a fixed web address in whatever app handles ACTION_VIEW for it.
            val uri = Uri.parse("https://www.amazon.com/")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        } 
@JavascriptInterface
        fun nativeGetVersion(): String {
          return   SystemPhoneUtil.getVersion(context)
        }

        @JavascriptInterface
        fun nativeLanguage(): String {
            // Returns only the language part of the current locale, for example "en" for an
            // English US setting.
            val language = context.resources.configuration.locale.language
            Log.d("TAG", "nativeLanguage: $language")
            return language
        }
        @JavascriptInterface
        fun nativeGetStarNum(): String {
            val map = hashMapOf<String, String>()
            map["starNum"] = starNum
            // Produces a one-key object, for example {"starNum":"4"} when the activity was started
            // with "4".
            var toJson = Gson().toJson(map)
            Log.d("TAG", "nativeGetStarNum:      $toJson")
            return toJson
        }
        @JavascriptInterface
        fun nativeIsRatingsSuccess(result:Boolean){
            Log.d("TAG", "nativeIsRatingsSuccess:   $result")
            val mmkv: MMKV = MMKV.defaultMMKV()!!
            mmkv.decodeInt("connectedNum", 0)
            // Stores the page's rating result under "isRatingsSuccess" and then closes the
            // activity.
            mmkv.encode("isRatingsSuccess", result)
            finish()
        }

    }

    @JavascriptInterface
    fun nativeContext(): Context? {
        return context
    }
    var localTestH5="http://172.16.23.68:8080/"
    var httpTest="http://tour.example/"
    var priv_html_url="file:///android_asset/index.html"
    /**
     * Falls back to the default base URL when no "rating_url" setting is stored.
     */
    val h5Url get() = Settings.get(this, "rating_url", "https://h5.example/v2/h5/")
    override fun loginSuccess() {
        // No credentials are pushed unless the page currently loading shares the H5 origin.
        if (!isH5Origin(currentPageUrl)) return

        var map = hashMapOf<String, String>()
        // Seven keys are sent in both branches. camera_model keeps its fixed value even when
        // logged out, while every other value is empty.
        if (userManager.isLogin&&userManager.userToken!=null){

            map["uid"] = userManager.userToken!!.uid!!
            map["api_token"] = userManager.userToken!!.api_token!!
            map["unique_number"] = SystemUtil.getUUID(context)
            map["camera_model"] = "C580"
            map["phone_model"] = SystemPhoneUtil.getSystemModel()
            map["phone_system"] = SystemPhoneUtil.getSystemVersion()
            map["activity_id"] = activity_id
        }else{
            map["uid"] = ""
            map["api_token"] = ""
            map["unique_number"] = ""
            map["camera_model"] = "C580"
            map["phone_model"] = ""
            map["phone_system"] =""
            map["activity_id"] = ""
        }


        var toJson = Gson().toJson(map)
        // The JSON is wrapped in single quotes as the string argument of the page's backsaveScore
        // function, for example javascript:backsaveScore('{"uid":"42",...}').
        webView.loadUrl("javascript:backsaveScore('$toJson')")
    }
    val INPUT_FILE_REQUEST_CODE = 1
    val FILECHOOSER_RESULTCODE = 2
    override fun loginFail() {

    }

    override fun render() {

    }

    override fun renderTheme() {

    }

    override fun recvRxEvents(rxPostEvent: Any?) {
    }

    override fun netDisConnected() {

    }

    override fun netReConnected(connectType: Int, connectName: String?) {
    }

    class MyWebChromeClient(val context: Context) : WebChromeClient(){
        /**
         * Shows the alert text as a toast, and returning false leaves the WebView's default alert
         * handling in place.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show()
            return false
        }

        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {

            // Defers entirely to the base class for file chooser requests.
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

    }
    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }
}
