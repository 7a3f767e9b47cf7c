/*
 * Shows a fixed FAQ as a vertical list. initView attaches a FAQListAdapter to the RecyclerView,
 * builds eleven question and answer pairs from localized string resources, hands them to the
 * adapter in one call and then logs a tracking event. No presenter, theme or network work takes
 * place.
 */
package com.obtafen.drivingrecord.ui.user

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.adpter.FAQListAdapter
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.platformapi.tools.SystemUtil
import com.dorbevo.eventtracking.EventTrackingApi
import m.mifan.ui.widget.FQADataModel
import m.mifan.ui.widget.TitleBarView

class FAQActivity : BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>(),
    TitleBarView.TitleBarEventsListenter {
    /**
     * Same window setup as the other user screens: content drawn under the status bar with a
     * transparent window.
     */
    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        setTransparentForWindow(this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_fqa
    }

    /**
     * No presenter is created for this static screen.
     */
    override fun initPresenter(): Any {
        return Unit
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)
        // Filled after the adapter is attached; the adapter receives the data only through
        // updateFQAList below.
        val listData: MutableList<FQADataModel> = ArrayList<FQADataModel>()
        val adapter = FAQListAdapter()
        // The view is looked up three times; the sizing hint, layout manager and adapter all go to
        // the same RecyclerView.
        findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // Each entry pairs a q*_key string with the matching q*_value string, in that order; the
        // list order runs from q1 to q11.
        listData.add(
            FQADataModel(
                LanguageHelper.getString(R.string.q1_key),
                LanguageHelper.getString(R.string.q1_value)
            )
        )
        listData.add(
            FQADataModel(
                LanguageHelper.getString(R.string.q2_key),
                LanguageHelper.getString(R.string.q2_value)
            )
        )
        listData.add(
            FQADataModel(
                LanguageHelper.getString(R.string.q3_key),
                LanguageHelper.getString(R.string.q3_value)
            )
        )
        listData.add(
            FQADataModel(
                LanguageHelper.getString(R.string.q4_key),
                LanguageHelper.getString(R.string.q4_value)
            )
        )
        listData.add(
            FQADataModel(
                LanguageHelper.getString(R.string.q5_key),
                LanguageHelper.getString(R.string.q5_value)
            )
        )
        listData.add(
            FQADataModel(
                LanguageHelper.getString(R.string.q6_key),
                LanguageHelper.getString(R.string.q6_value)
            )
        )
        listData.add(
            FQADataModel(
                LanguageHelper.getString(R.string.q7_key),
                LanguageHelper.getString(R.string.q7_value)
            )
        )
        listData.add(
            FQADataModel(
                LanguageHelper.getString(R.string.q8_key),
                LanguageHelper.getString(R.string.q8_value)
            )
        )
        listData.add(
            FQADataModel(
                LanguageHelper.getString(R.string.q9_key),
                LanguageHelper.getString(R.string.q9_value)
            )
        )
        listData.add(
            FQADataModel(
                LanguageHelper.getString(R.string.q10_key),
                LanguageHelper.getString(R.string.q10_value)
            )
        )
        listData.add(
            FQADataModel(
                LanguageHelper.getString(R.string.q11_key),
                LanguageHelper.getString(R.string.q11_value)
            )
        )
        // The whole list is passed at once. A new question needs both string resources and another
        // add above this call.
        adapter.updateFQAList(listData)

        // Sends one event each time initView runs, with the fixed literal arguments shown and the
        // device ID from SystemUtil.getUUID.
        EventTrackingApi.getInstance().trackNormalEvent(
            "00010",
            "2015",
            1,
            "e1",
            "e2",
            "e3",
            SystemUtil.getUUID(getContext())
        )
    }

    /**
     * These callbacks do nothing on this screen.
     */
    override fun render() {}

    override fun renderTheme() {}

    override fun netReConnected(connectType: Int, connectName: String?) {
    }

    override fun netDisConnected() {
    }

    /**
     * The title bar's back action closes the screen.
     */
    override fun backEvent() {
        finish()
    }

    override fun rightIconEvent() {
    }

    override fun recvRxEvents(rxPostEvent: Any?) {
    }
}
