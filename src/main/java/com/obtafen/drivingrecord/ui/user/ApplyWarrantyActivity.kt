/*
 * Collects a warranty application and submits it. On start it shows a loading indicator and
 * fetches the supported-product list into a cache. The product field is picked from a drop-down
 * dialog built from that cache, not typed. Text watchers on the product and order fields keep
 * flags that switch the done button on or off. Pressing done checks the email, fills blank address
 * and phone with "UNKNOWN", sends the request, and on success opens the success screen and closes
 * this one. One animation helper's expand flag is flipped when the dialog opens and again when it
 * is dismissed, so the arrow icon turns back.
 */
package com.obtafen.drivingrecord.ui.user

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat

import com.obtafen.commonutils.DisplayHelper
import com.obtafen.commonutils.SelectBean
import com.obtafen.commonutils.StringUtil
import com.obtafen.commonutils.SwitchAnimationHelper
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.drivingrecord.baseMvp.ToastHelper
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.SupportProduct
import com.obtafen.platformapi.feedback.FeedbackManager
import com.obtafen.platformapi.warranty.WarrantyManager
import com.caro.textfieldbox.ExtendedEditText
import com.caro.textfieldbox.SimpleTextChangedWatcher
import com.caro.textfieldbox.TextFieldBoxes
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException

import io.reactivex.functions.Consumer

import m.mifan.ui.widget.TitleBarView
import m.mifan.ui.widget.dialog.ListDialog

class ApplyWarrantyActivity : BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>(), TitleBarView.TitleBarEventsListenter {
    var switcher: AppCompatImageButton? = null
    /**
     * Name last picked in the product dialog; onDropDownClick marks the list entry whose name
     * equals it as selected.
     */
    private var curProductValue = ""
    /**
     * The product-name and order watchers enable the button only when productNameOK, orderOk and
     * emailOk are all true; emailOk starts true and nothing in this class changes it.
     */
    private var orderOk: Boolean = false
    private var productNameOK: Boolean = false
    private var emailOk: Boolean = true
    private var addressOk: Boolean = false
    private var phoneOk: Boolean = false
    private val switchAnimationHelper = SwitchAnimationHelper()
    /**
     * Starts empty and is replaced only when the fetch returns non-null data, so a dialog opened
     * before the response arrives lists nothing.
     */
    var cacheSupportProductList: List<SupportProduct> = mutableListOf()

    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets content lay out beneath the status bar; the call below makes the window
            // transparent to match.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        setTransparentForWindow(this)
    }

    override fun initPresenter(): Any {
        return Unit
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The loading indicator stays until either doOnNext or doOnError dismisses it.
        showLoading("")
        FeedbackManager.getInstance().supportProductList
            .doOnNext(Consumer { response ->
                dismissLoading()
                if (response.data != null) {
                    cacheSupportProductList = response.data
                }
            })
            .doOnError(Consumer {
                dismissLoading()
            })
            .subscribe(Consumer {}, Consumer {})



        val titleBarView = findViewById<TitleBarView>(R.id.titlebar)
        titleBarView.setTitleBarEventsListenter(this)

        val textProductName = findViewById<TextFieldBoxes>(R.id.text_product_name)
        textProductName.setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher() {
            override fun onTextChanged(theNewText: String?, isError: Boolean) {
            }
        })
        // The field itself, its non-editable text area and the end arrow all route to
        // selectProduct.
        textProductName.setOnClickListener { selectProduct() }

        textProductName.setEditTextNotEdit(View.OnClickListener { selectProduct() })
        textProductName.setEndIcon(R.drawable.arrow_down)
        switcher = textProductName.endIconImageButton
        switcher?.setOnClickListener {
            selectProduct()
        }

        // An empty product name always disables the button; a non-empty one enables it only if
        // order is already filled, e.g. order typed first, then product chosen, enables it at this
        // point.
        findViewById<TextFieldBoxes>(R.id.text_product_name).setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher() {
            override fun onTextChanged(theNewText: String?, isError: Boolean) {
                if (TextUtils.isEmpty(theNewText)) {
                    productNameOK = false
                    disable()
                } else {
                    productNameOK = true
                    if (orderOk && emailOk) {
                        enable()
                    }
                }
            }
        })

        // Mirror of the product watcher: order text enables only if a product name is already set.
        findViewById<TextFieldBoxes>(R.id.text_order).setSimpleTextChangeWatcher(object : SimpleTextChangedWatcher() {
            override fun onTextChanged(theNewText: String?, isError: Boolean) {
                if (TextUtils.isEmpty(theNewText)) {
                    orderOk = false
                    disable()
                } else {
                    orderOk = true
                    if (productNameOK && emailOk) {
                        enable()
                    }

                }
            }
        })

        val btnDone = findViewById<AppCompatButton>(R.id.done)
        btnDone.setOnClickListener { done() }

    }

    private fun selectProduct() {
        // Flipping the flag before animating turns the arrow to its open state; the dismiss
        // listener flips it back.
        switchAnimationHelper.mIsExpand = !switchAnimationHelper.mIsExpand
        switchAnimationHelper.startSwitcherAnimation(switcher)
        onDropDownClick()
    }

    private fun enable() {
        val done = findViewById<AppCompatButton>(R.id.done)
        done.isEnabled = true
        done.setTextColor(ContextCompat.getColor(done.context, R.color.white))
        // Enabled and disabled states differ in text colour and in background drawable.
        done.background = ContextCompat.getDrawable(done.context, themeLightButtonResId)
    }

    private fun disable() {
        val done = findViewById<AppCompatButton>(R.id.done)
        done.setTextColor(ContextCompat.getColor(done.context, R.color.theme_text_color))
        done.isEnabled = false
        done.background = ContextCompat.getDrawable(done.context, themeNormalButtonResId)
    }


    private fun onDropDownClick() {
        // One SelectBean per cached product, in the same order, so a dialog position maps back to
        // the cache.
        val dataDropList = mutableListOf<SelectBean>()
        cacheSupportProductList.forEach {
            val selectBean = SelectBean()
            selectBean.name = it.name
            dataDropList.add(selectBean)
        }
        dataDropList.forEach {
            if (it.name == curProductValue) {
                it.status = true
            }
        }

        val dialog = ListDialog(this)

        val location = IntArray(2)
        val textProductName = findViewById<TextFieldBoxes>(R.id.text_product_name)
        // location[1] is the y of the field's bottom line in the window; the dialog is placed 25dp
        // above it, e.g. 600px at density 2 gives 600 - 50 = 550.
        textProductName.bottomLine.getLocationInWindow(location)
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                switchAnimationHelper.mIsExpand = !switchAnimationHelper.mIsExpand
                switchAnimationHelper.startSwitcherAnimation(switcher)
            }
        })
        dialog.initData(this, dataDropList, location[1] - DisplayHelper.dp2px(context, 25), object : ListDialog.OnDialogAction {
            override fun onClick(position: Int) {
                // position indexes dataDropList, which keeps the same order as cacheSupportProductList.
                curProductValue = dataDropList[position].name
                val etProductName = findViewById<ExtendedEditText>(R.id.et_product_name)
                etProductName.setText(curProductValue)
            }
        })

        dialog.show()
    }

    private fun done() {
        // Trimming every char up to space removes leading and trailing spaces and control
        // characters.
        val email = findViewById<ExtendedEditText>(R.id.et_email).text.toString().trim { it <= ' ' }
        // Only the email is checked here; product and order are guarded by the button's enabled
        // state, and an invalid email stops before anything else is read.
        if (!StringUtil.isEmail(email)) {
            ToastHelper.showShort(context, getString(R.string.tips_invalid_email))
            return
        }
        val productName = findViewById<ExtendedEditText>(R.id.et_product_name).text.toString().trim { it <= ' ' }
        val order = findViewById<ExtendedEditText>(R.id.et_order).text.toString().trim { it <= ' ' }
        val address = findViewById<ExtendedEditText>(R.id.et_address).text.toString().trim { it <= ' ' }
        val phone = findViewById<ExtendedEditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
        var addressAc = address
        // A blank address or phone is sent as "UNKNOWN" rather than an empty value.
        if (TextUtils.isEmpty(address)) {
            addressAc = "UNKNOWN"
        }
        var phoneAc = phone
        if (TextUtils.isEmpty(phone)) {
            phoneAc = "UNKNOWN"
        }
        WarrantyManager.getInstance().commitWarranty(order, productName, addressAc, email, phoneAc, 1, object : RequestCallback<BaseResponse<Any>>() {
            // The loading indicator shows for the request and is dismissed in completeRequest and
            // again in requestSuccess.
            override fun startRequesting() {
                showLoading("")
            }

            override fun completeRequest() {
                dismissLoading()
            }

            override fun requestFailed(errorCode: Int, errorMsg: String?) {

            }

            override fun requestException(e: ApiException?) {

            }

            override fun requestSuccess(response: BaseResponse<Any>) {
                dismissLoading()
                // Only the SUCCESS code leaves this screen; any other code shows the server
                // message and keeps the form for another try.
                if (response.code == BaseResponse.SUCCESS) {
                    val intent = Intent(context, AddWarrantySuccessActivity::class.java)
                    startActivity(intent)
                    // Finishing means back from the success screen does not return to the filled
                    // form.
                    finish()
                } else {

                    ToastHelper.showShort(context, response.msg)
                }
            }

        })
    }

    override fun render() {
        // Pre-fills the email with the account name; it passes done only if StringUtil.isEmail
        // accepts it.
        findViewById<ExtendedEditText>(R.id.et_email).setText(userManager.userAccount)
    }

    override fun backEvent() {
        // The title bar back action simply closes the screen without submitting.
        finish()
    }


    override fun renderTheme() {

    }

    override fun rightIconEvent() {

    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_apply_warranty
    }

    /**
     * Drawables that disable and enable swap onto the done button.
     */
    val themeNormalButtonResId: Int = R.drawable.btn_normal_style
    val themeLightButtonResId: Int = R.drawable.btn_light_style
    override fun recvRxEvents(rxPostEvent: Any?) {

    }

    override fun netReConnected(connectType: Int, connectName: String?) {

    }

    override fun netDisConnected() {

    }
}
