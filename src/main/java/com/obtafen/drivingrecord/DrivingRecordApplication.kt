package com.obtafen.drivingrecord

import android.app.Application
import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.tencent.mmkv.MMKV

class DrivingRecordApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.init(this)
        AppNotificationHelper.getInstance().init(this).setNotifycationIcon(R.drawable.ic_launcher, R.drawable.ic_launcher).setMainIntent(MainActivity::class.java).setDetailIntent(com.obtafen.drivingrecord.ui.message.MessageListActivity::class.java)
        com.obtafen.platformapi.PlatformBuilder.getInstance().setApplication(this)
        com.obtafen.drivingrecord.baseMvp.ActivityManageHelper.getInstance().init(this)
        m.mifan.download.Downloader.initialize(this)
        MMKV.initialize(this)
        MediaStorage.init(this)
        com.obtafen.customerservice.CustomerServiceConfigure.instance.setApplication(this).setTitleName(getString(R.string.chat_title)).setHotQuestionOnItemClick(com.obtafen.drivingrecord.ui.user.ChatHotQuestions(this))
    }
}
