package com.obtafen.drivingrecord

import android.app.Application

class DrivingRecordApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.init(this)
        m.mifan.download.Downloader.initialize(this)
    }
}
