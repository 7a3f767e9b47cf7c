/*
 * Collects user feedback. render loads the supported products and the feedback types in parallel,
 * caches them and preselects the first of each, while initView wires the two dropdown selectors,
 * the contact and message fields and the submit button. Submit is enabled only while both the
 * contact and the message are non-blank after trimming. On submit, commitFeedback validates the
 * input and maps the chosen names back to ids through the caches. It then runs a check request
 * followed by the commit request, and CommitResultConsumer handles the result. The name lists and
 * the cur*Value strings are the state shared between render, the selectors and commitFeedback.
 */
package com.obtafen.drivingrecord.ui.user

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.obtafen.commonutils.DisplayHelper
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.commonutils.SelectBean
import com.obtafen.commonutils.StringUtil
import com.obtafen.commonutils.SwitchAnimationHelper
import com.obtafen.commonutils.ThemeBuilder
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.FeedbackFQAType
import com.obtafen.platformapi.bean.SupportProduct
import com.obtafen.platformapi.body.FeedbackCommitBodyV2
import com.obtafen.platformapi.feedback.FeedbackManager
import com.obtafen.platformapi.tools.SystemUtil
import com.caro.textfieldbox.ExtendedEditText
import com.caro.textfieldbox.SimpleTextChangedWatcher
import com.caro.textfieldbox.TextFieldBoxes
import com.carozhu.rxhttp.exception.ApiException
import com.dorbevo.eventtracking.EventTrackingApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import m.mifan.ui.widget.TitleBarView
import m.mifan.ui.widget.dialog.ListDialog

class FeedBackActivity :
    BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>(),
    TitleBarView.TitleBarEventsListenter {
    /**
     * End-icon button of the feedback type box, set in initView; it opens the selector and is the
     * view the expand/collapse animation runs on.
     */
    var feedback_switcher: AppCompatImageButton? = null

    var product_switcher: AppCompatImageButton? = null
    /**
     * Each helper tracks its dropdown through mIsExpand, which is flipped once when the dropdown
     * opens and once on dismiss so the icon animates back.
     */
    private val productSwitchAnimationHelper: SwitchAnimationHelper = SwitchAnimationHelper()
    private val feedbackSwitchAnimationHelper: SwitchAnimationHelper = SwitchAnimationHelper()

    /**
     * Display names of the feedback types, in the same order as cacheFeedbackFQATypeList; render
     * fills it and the selector builds its list from it.
     */
    var feedbackList: MutableList<String> = ArrayList<String>()

    /**
     * Full feedback type objects, kept so that commitFeedback can turn the selected name back into
     * an id.
     */
    var cacheFeedbackFQATypeList: MutableList<FeedbackFQAType> = ArrayList<FeedbackFQAType>()

    /**
     * Name of the selected feedback type; it stays empty until render receives a non-empty list,
     * and while it is empty commitFeedback finds no id.
     */
    var curFeedbackValue: String = ""

    /**
     * Display names of the supported products, parallel to cacheSupportProductList.
     */
    var supportList: MutableList<String> = ArrayList<String>()

    var cacheSupportProductList: MutableList<SupportProduct> =
        ArrayList<SupportProduct>()

    /**
     * Name of the selected product; render sets it to the first item and the product selector
     * changes it.
     */
    var curSupportValue: String = ""
    override fun initPresenter(): Any {
        return Unit
    }

    protected override fun beforeSetContent() {
        super.beforeSetContent()
        // On API 19 and above, lets the layout extend under the status bar while keeping its
        // insets stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setTransparentForWindow(this)
    }

    protected override fun renderTheme() {}

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)
        findViewById<TextFieldBoxes>(R.id.text_contact_box).setLabelTextSize(14f)

        findViewById<TextFieldBoxes>(R.id.text_contact_box)
            .setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher() {
                public override fun onTextChanged(text: String?, isError: Boolean) {
                    if (TextUtils.isEmpty(text)) {
                        disable()
                    } else {
                        val editText = findViewById<EditText>(R.id.et_edit)
                        val temp = editText.getText().toString()
                        // Strips leading and trailing chars <= ' ': "  ab " gives "ab", and an
                        // all-blank string gives "".
                        // Empty when the message is empty or only whitespace.
                        val value = temp.trim { it <= ' ' }

                        // Blank message: the button is disabled here inline, with the hint text
                        // color and the normal background.
                        if (TextUtils.isEmpty(value)) {
                            findViewById<AppCompatButton>(R.id.bt_next).setTextColor(
                                ContextCompat.getColor(
                                    getContext(),
                                    R.color.theme_hint_text_color
                                )
                            )
                            findViewById<AppCompatButton>(R.id.bt_next).setEnabled(false)
                            findViewById<AppCompatButton>(R.id.bt_next).setBackground(
                                ContextCompat.getDrawable(
                                    getContext(), R.drawable.btn_normal_style
                                )
                            )
                            return
                        } else {
                            enable()
                        }
                    }
                }
            })
        // Mirror check for the message field. An empty message disables submit; otherwise the
        // trimmed contact field decides.
        findViewById<EditText>(R.id.et_edit)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    if (TextUtils.isEmpty(editable.toString())) {
                        disable()
                    } else {
                        val editText = findViewById<ExtendedEditText>(R.id.ex_extend)
                        val temp = editText.getText().toString()
                        val value = temp.trim { it <= ' ' }

                        if (TextUtils.isEmpty(value)) {
                            disable()
                        } else {
                            enable()
                        }
                    }
                }
            })

        // Prefills the contact field with the logged-in user's account.
        if (userManager.getUser() != null) {
            findViewById<ExtendedEditText>(R.id.ex_extend).setText(
                userManager.getUserAccount()
            )
        }

        // The end icons of the product box and the feedback type box open their selectors.
        product_switcher =
            findViewById<TextFieldBoxes>(R.id.text_product).getEndIconImageButton()
        product_switcher!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showSupportProductSelector()
            }
        })

        feedback_switcher =
            findViewById<TextFieldBoxes>(R.id.text_feedtype).getEndIconImageButton()
        feedback_switcher!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showSupportFeedbackSelector()
            }
        })

        findViewById<AppCompatButton>(R.id.bt_next).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                commitFeedback()
            }
        })

        // Sends one tracking event, with fixed arguments and the device UUID, each time the view
        // is initialized.
        EventTrackingApi.getInstance().trackNormalEvent(
            "00011",
            "2016",
            1,
            "e1",
            "e2",
            "e3",
            SystemUtil.getUUID(getContext())
        )
    }

    /**
     * Opens a dropdown of supportList with the current product marked. Picking an entry updates
     * curSupportValue and the product field, and commitFeedback later maps that value to an id.
     */
    private fun showSupportProductSelector() {
        // Flips to expanded and animates the icon; onDismiss flips it back, so these two toggles
        // must stay paired.
        productSwitchAnimationHelper.mIsExpand =
            !productSwitchAnimationHelper.mIsExpand
        productSwitchAnimationHelper.startSwitcherAnimation(product_switcher)

        val dataDropList: MutableList<SelectBean> = ArrayList<SelectBean>()

        for (name in supportList) {
            val bean = SelectBean()
            bean.name = name
            // Marks the entry that matches the current choice; names are compared exactly, so
            // repeated names would all be marked.
            if (bean.name.equals(curSupportValue)) {
                bean.status = true
            }
            dataDropList.add(bean)
        }

        val listDialog = ListDialog(this)
        // getLocationInWindow fills [x, y] with the bottom line's window position; only y is used
        // below.
        val location = IntArray(2)
        findViewById<TextFieldBoxes>(R.id.text_product).getBottomLine()
            .getLocationInWindow(location)

        listDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface?) {
                productSwitchAnimationHelper.mIsExpand =
                    !productSwitchAnimationHelper.mIsExpand
                productSwitchAnimationHelper.startSwitcherAnimation(product_switcher)
            }
        })

        // The value passed is the bottom line's y less 25 dp; for example, y = 900 with dp2px
        // returning 75 gives 825.
        listDialog.initData(
            this,
            dataDropList,
            location[1] - DisplayHelper.dp2px(getContext(), 25),
            object : ListDialog.OnDialogAction {
                override fun onClick(pos: Int) {
                    Log.e("onClick", dataDropList[pos].name + "sss")
                    // pos indexes dataDropList, which is in the same order as supportList.
                    curSupportValue = dataDropList[pos].name
                    findViewById<ExtendedEditText>(R.id.et_product).setText(
                        curSupportValue
                    )
                }
            })

        listDialog.show()
    }

    /**
     * Same flow as the product selector, but over feedbackList, curFeedbackValue and the feedback
     * type box.
     */
    private fun showSupportFeedbackSelector() {
        feedbackSwitchAnimationHelper.mIsExpand = !feedbackSwitchAnimationHelper.mIsExpand
        feedbackSwitchAnimationHelper.startSwitcherAnimation(feedback_switcher)

        val dataDropList: MutableList<SelectBean> = ArrayList<SelectBean>()

        for (name in feedbackList) {
            val bean = SelectBean()
            bean.name = name
            if (bean.name.equals(curFeedbackValue)) {
                bean.status = true
            }
            dataDropList.add(bean)
        }

        val listDialog = ListDialog(this)
        val location = IntArray(2)
        findViewById<TextFieldBoxes>(R.id.text_feedtype).getBottomLine()
            .getLocationInWindow(location)
        listDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface?) {
                feedbackSwitchAnimationHelper.mIsExpand =
                    !feedbackSwitchAnimationHelper.mIsExpand
                feedbackSwitchAnimationHelper.startSwitcherAnimation(feedback_switcher)
            }
        })

        listDialog.initData(
            this,
            dataDropList,
            location[1] - DisplayHelper.dp2px(getContext(), 25),
            object : ListDialog.OnDialogAction {
                override fun onClick(pos: Int) {
                    Log.e("onClick", dataDropList[pos].name + "sss")
                    curFeedbackValue = dataDropList[pos].name
                    findViewById<ExtendedEditText>(R.id.et_feedtype).setText(
                        curFeedbackValue
                    )
                }
            })

        listDialog.show()
    }

    /**
     * Carries the two responses that render zips together; the fields are nullable, but
     * NetModelCombiner sets both before the model is emitted.
     */
    class NetModel {
        var listProductBaseResponse: BaseResponse<MutableList<SupportProduct>>? = null

        var listFeedbackTypeBaseResponse: BaseResponse<MutableList<FeedbackFQAType>>? =
            null
    }

    //上传问题
    private fun commitFeedback() {
        // Requires a logged-in user; otherwise only a toast is shown and nothing is sent.
        if (userManager.getUser() == null) {
            ToastHelper.showShort(
                getContext(),
                LanguageHelper.getString(R.string.tips_login_first)
            )
            return
        }
        val rawContact = findViewById<ExtendedEditText>(R.id.ex_extend).getText()
            .toString()
        // Both inputs are trimmed of leading and trailing chars <= ' ' before they are validated
        // and sent.
        val contact = rawContact.trim { it <= ' ' }


        val rawContent = findViewById<EditText>(R.id.et_edit).getText().toString()
        val content = rawContent.trim { it <= ' ' }


        // The trimmed message needs at least 10 characters; "  too short  " trims to "too short"
        // (9 characters) and is rejected.
        if (content.length < 10) {
            ToastHelper.showShort(
                getContext(),
                LanguageHelper.getString(R.string.feedback_enter_more)
            )
            return
        }

        // The contact must pass at least one StringUtil check, as an email or as a mobile number.
        val isEmail = StringUtil.isEmail(contact)
        val isMobileNO = StringUtil.isMobileNO(contact)

        if (!isEmail && !isMobileNO) {
            ToastHelper.showShort(
                getContext(),
                LanguageHelper.getString(R.string.tips_invalid_contact)
            )
            return
        }

        // Maps the selected product name back to its id through the cache; because of the break,
        // the first match wins.
        var productId = ""

        for (product in cacheSupportProductList) {
            if (product.name == curSupportValue) {
                productId = product.id!!
                break
            }
        }

        // Same lookup for the feedback type but without a break, so if names repeat, the id of the
        // last match is used.
        var feedbackId = ""

        for (type in cacheFeedbackFQATypeList) {
            if (type.name == curFeedbackValue) {
                feedbackId = type.id!!
            }
        }

        // An empty id means no match was found, for example when render never got a list or hid
        // the box, so nothing is sent.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(feedbackId)) {
            ToastHelper.showShort(getContext(), "Service Error. Please try later！")
            return
        }

        // Both requests are built here but not subscribed yet; flatMap subscribes to the commit
        // request only after the check passes.
        val checkUserCanCommitFeedbackObs =
            FeedbackManager.getInstance().getCheckUserCanCommitFeedbackObs()
        val commitFeedbackObs: Observable<BaseResponse<Any>>

        if (ThemeBuilder.getInstance().getBrandName().equals("Victure Colorlife")) {
            // toInt requires numeric ids; a non-numeric id throws NumberFormatException out of the
            // click handler.
            val body = FeedbackCommitBodyV2(
                feedbackId.toInt(), productId.toInt(), contact, content,
                null
            )
            commitFeedbackObs =
                FeedbackManager.getInstance().commitFeedbackV2(body)
        } else {
            val body = FeedbackCommitBodyV2(
                feedbackId.toInt(), productId.toInt(), contact, content,
                null
            )
            commitFeedbackObs =
                FeedbackManager.getInstance().commitFeedbackV2(body)
        }

        // The loading indicator is hidden by takeWhile on a rejected check, by the error handlers,
        // or by CommitResultConsumer.
        showLoading("")

        // Thread layout: subscribeOn(io) runs the check request off the main thread. The first
        // observeOn(main) lets doOnNext, doOnError and takeWhile show toasts, flatMap runs on io,
        // and the last observeOn(main) delivers the result to CommitResultConsumer.
        addDispose(
            checkUserCanCommitFeedbackObs
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(object : Consumer<BaseResponse<Any>> {
                    override fun accept(baseResponse: BaseResponse<Any>) {
                        // Code 1901 from the check gets its server message shown here; takeWhile
                        // then decides whether the chain continues.
                        if (baseResponse.code == 1901) {
                            ToastHelper.showShort(getContext(), baseResponse.msg)
                        }
                    }
                })
                .doOnError(object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // Converts any error into an ApiException to show its message; doOnError
                        // does not consume the error, so it still reaches the subscriber's error
                        // consumer.
                        val e: ApiException = ApiException.handleException(t)
                        ToastHelper.showShort(getContext(), e.message)
                        dismissLoading()
                    }
                })
                .takeWhile(object : Predicate<BaseResponse<Any>> {
                    // Only a SUCCESS check lets the item through. Any other code completes the
                    // stream, so flatMap never subscribes to the commit and no feedback is sent.
                    override fun test(baseResponse: BaseResponse<Any>): Boolean {
                        if (baseResponse.code == BaseResponse.SUCCESS) {
                            return true
                        }

                        ToastHelper.showShort(getContext(), baseResponse.msg)
                        dismissLoading()

                        return false
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(CommitFeedbackFlatMap(commitFeedbackObs))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    CommitResultConsumer(this),
                    object : Consumer<Throwable> {
                        // Handles errors from either request by hiding the loading indicator and
                        // toasting the mapped message.
                        override fun accept(t: Throwable) {
                            dismissLoading()
                            val e: ApiException = ApiException.handleException(t)
                            ToastHelper.showShort(getContext(), e.message)
                        }
                    })
        )
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_feed_back
    }

    /**
     * This screen does not react to network changes, Rx events or the right title icon.
     */
    public override fun netReConnected(connectType: Int, connectName: String?) {
    }

    public override fun netDisConnected() {
    }

    public override fun recvRxEvents(rxPostEvent: Any?) {
    }

    /**
     * The title bar back icon closes the screen.
     */
    public override fun backEvent() {
        finish()
    }

    public override fun rightIconEvent() {
    }

    /**
     * Loads both lists together and applies them on the main thread; this is the only place the
     * caches are filled and the default selections are set from server data.
     */
    public override fun render() {
        val productFlow = FeedbackManager.getInstance().getSupportProductList()
        val feedbackTypeFlow = FeedbackManager.getInstance().getFeedbackFQAType()
        showLoading("")
        // zip emits one NetModel only after both requests emit; if either fails, the error goes to
        // doOnError and ErrorLogConsumer and no list is applied.
        Observable.zip<BaseResponse<MutableList<SupportProduct>>, BaseResponse<MutableList<FeedbackFQAType>>, NetModel>(
            productFlow,
            feedbackTypeFlow,
            NetModelCombiner()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(object : Consumer<NetModel?> {
                override fun accept(netModel: NetModel?) {
                    // NetModelCombiner sets both responses, so these non-null assertions hold for
                    // zipped items.
                    val listProductBaseResponse = netModel!!.listProductBaseResponse!!
                    val listFeedbackTypeBaseResponse = netModel.listFeedbackTypeBaseResponse!!

                    // A non-SUCCESS code leaves the product cache, the name list and the field
                    // unchanged.
                    if (listProductBaseResponse.code == BaseResponse.SUCCESS) {
                        val list = listProductBaseResponse.data!!

                        if (list != null && list.size > 0) {
                            // The lists are replaced rather than appended to, so a repeated render
                            // adds no duplicates; the first product becomes the default choice.
                            cacheSupportProductList.clear()
                            cacheSupportProductList.addAll(list)
                            supportList.clear()
                            curSupportValue = list[0].name!!

                            for (item in list) {
                                supportList.add(item.name!!)
                            }

                            findViewById<ExtendedEditText>(R.id.et_product).setText(
                                curSupportValue
                            )
                        } else {
                            // An empty list hides the product box; commitFeedback will then find
                            // no product id and refuse to send.
                            findViewById<TextFieldBoxes>(R.id.text_product).setVisibility(
                                View.GONE
                            )
                        }
                    }

                    // Same handling for the feedback types, independent of the product result.
                    if (listFeedbackTypeBaseResponse.code == BaseResponse.SUCCESS) {
                        val list = listFeedbackTypeBaseResponse.data!!

                        if (list != null && list.size > 0) {
                            cacheFeedbackFQATypeList.clear()
                            cacheFeedbackFQATypeList.addAll(list)
                            feedbackList.clear()
                            curFeedbackValue = list[0].name!!

                            for (item in list) {
                                feedbackList.add(item.name!!)
                            }

                            findViewById<ExtendedEditText>(R.id.et_feedtype).setText(
                                curFeedbackValue
                            )
                        } else {
                            findViewById<TextFieldBoxes>(R.id.text_feedtype).setVisibility(
                                View.GONE
                            )
                        }
                    }

                    // Loading is hidden only after both lists have been applied.
                    dismissLoading()
                }
            })
            .doOnError(object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    // Errors also hide the loading indicator; ErrorLogConsumer then logs them.
                    dismissLoading()
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                NetModelConsumer(),
                ErrorLogConsumer()
            )
    }

    /**
     * Greys out the submit button: theme text color, disabled, normal background.
     */
    private fun disable() {
        val nextBtn = findViewById<AppCompatButton>(R.id.bt_next)
        nextBtn.setTextColor(
            ContextCompat.getColor(
                nextBtn.context,
                R.color.theme_text_color
            )
        )
        nextBtn.isEnabled = false
        nextBtn.background = ContextCompat.getDrawable(
            nextBtn.context, R.drawable.btn_normal_style
        )
    }

    /**
     * The reverse of disable: white text, enabled, light background.
     */
    private fun enable() {
        val nextBtn = findViewById<AppCompatButton>(R.id.bt_next)
        nextBtn.setTextColor(ContextCompat.getColor(nextBtn.context, R.color.white))
        nextBtn.isEnabled = true
        nextBtn.background = ContextCompat.getDrawable(
            nextBtn.context, R.drawable.btn_light_style
        )
    }
}
