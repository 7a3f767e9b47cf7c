package com.obtafen.drivingrecord

import android.app.Application
import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.tencent.mmkv.MMKV
import m.mifan.download.Downloader

class DrivingRecordApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.init(this)
        com.obtafen.platformapi.PlatformBuilder.getInstance().setApplication(this)
        com.obtafen.drivingrecord.baseMvp.ActivityManageHelper.getInstance().init(this)
        MMKV.initialize(this)
        MediaStorage.init(this)
        Downloader.initialize(this)
    }
}
