/*
 * Shows the user's warranty cards in a horizontally paged carousel with a "current / total"
 * counter. During view setup it asks WarrantyManager for the warranty list. The request callback
 * shows a loading indicator while requesting and hides it in each of its other callbacks. On
 * success it builds a WarrantyCardPagerAdapter from the list cached in DVUsermanager and attaches
 * it to the ViewPager. The title bar's back icon closes the screen, and its right icon opens
 * ApplyWarrantyActivity.
 */
package com.obtafen.drivingrecord.ui.user

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.obtafen.commonutils.DVUsermanager
import com.obtafen.commonutils.DisplayHelper
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.WarrantyBean
import com.obtafen.platformapi.tools.SystemUtil
import com.obtafen.platformapi.warranty.WarrantyManager
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException
import com.dorbevo.eventtracking.EventTrackingApi
import m.mifan.ui.widget.TitleBarView

class WarrantyActivity: BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>(), TitleBarView.TitleBarEventsListenter{

    /**
     * Created only inside the success callback, so it stays null until the warranty request
     * succeeds; the !! uses below run right after the assignment.
     */
    var warrantyCardPagerAdapter: WarrantyCardPagerAdapter? = null

    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and up the content is laid out as if the status bar were absent, so the
            // layout extends beneath the bar that is made transparent next.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        //将状态栏设置为透明色
        setTransparentForWindow(this)
    }

    /**
     * No presenter is used; Unit is returned to satisfy the base class.
     */
    override fun initPresenter(): Any {
        return Unit
    }

    override fun initView(savedInstanceState: Bundle?) {


        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)

        WarrantyManager.getInstance().getWarranty(object: RequestCallback<BaseResponse<MutableList<WarrantyBean?>>>() {

            override fun requestSuccess(t: BaseResponse<MutableList<WarrantyBean?>>?) {
                dismissLoading()
                warrantyCardPagerAdapter = WarrantyCardPagerAdapter(context)
                // The cards come from the user manager's cached list, not from the response
                // parameter t.
                val dataList : MutableList<WarrantyBean> = DVUsermanager.getInstance().cacheUserWarranty
                warrantyCardPagerAdapter!!.setWarrantyData(dataList)
                val screenWidth = DisplayHelper.getScreenWidth(context)
                // Integer division: a 1080-pixel-wide screen gives a factor of 43.
                warrantyCardPagerAdapter!!.setMaxElevationFactor(screenWidth / 25)


                // A tenth of the width on each side, 108 px on a 1080 px screen; with
                // clipToPadding off, neighbouring cards stay visible in that margin.
                val padding = screenWidth / 10
                findViewById<ViewPager>(R.id.bezierviewpager).setPadding(padding, 0, padding, 0)
                findViewById<ViewPager>(R.id.bezierviewpager).clipToPadding = false

                findViewById<ViewPager>(R.id.bezierviewpager).adapter = warrantyCardPagerAdapter
                findViewById<TextView>(R.id.tv_index).text = 1.toString()
                findViewById<TextView>(R.id.tv_total).text = dataList.size.toString()
                findViewById<ViewPager>(R.id.bezierviewpager).addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    // Positions are zero-based, so position 2 is shown as 3; the initial "1" set
                    // above matches position 0.
                    override fun onPageSelected(position: Int) {
                        findViewById<TextView>(R.id.tv_index).text = (position + 1).toString()
                    }

                })
            }

            override fun completeRequest() {
                dismissLoading()
            }

            override fun requestFailed(code: Int , msg: String?) {
                dismissLoading()
            }

            override fun requestException(exception: ApiException?) {
                dismissLoading()
            }

            // Paired with the dismissLoading calls in the other callbacks, which cover success,
            // failure, exception and completion.
            override fun startRequesting() {
                showLoading("")
            }
        })

        // Sends a tracking event carrying the device UUID from SystemUtil; it is sent as soon as
        // the request is started, without waiting for its result.
        EventTrackingApi.getInstance().trackNormalEvent("00008","2011",
                1,"e1","e2","e3",SystemUtil.getUUID(context))
    }

    override fun netDisConnected() {
    }

    override fun netReConnected(connectType: Int, connectName: String?) {
    }

    override fun recvRxEvents(rxPostEvent: Any?) {
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_warranty
    }

    override fun render() {
    }

    override fun renderTheme() {
    }

    override fun backEvent() {
        finish()
    }

    override fun rightIconEvent() {
        startActivity(Intent(this, ApplyWarrantyActivity::class.java))
    }

}
