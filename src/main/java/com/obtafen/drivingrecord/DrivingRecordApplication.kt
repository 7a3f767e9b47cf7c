package com.obtafen.drivingrecord

import android.app.Application

class DrivingRecordApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.init(this)
        com.obtafen.platformapi.PlatformBuilder.getInstance().setApplication(this)
        com.obtafen.drivingrecord.baseMvp.ActivityManageHelper.getInstance().init(this)
        m.mifan.download.Downloader.initialize(this)
    }
}
