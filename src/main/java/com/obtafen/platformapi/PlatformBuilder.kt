package com.obtafen.platformapi

import android.app.Application
import com.carozhu.rxhttp.retrofitOkhttp.RetrofitOkhttpClient
import com.obtafen.commonutils.Settings

/** Holds the application for the platform client and hands out the platform service. */
class PlatformBuilder private constructor() {
    lateinit var application: Application
        private set

    /** A new application starts from the configured platform address again. */
    fun setApplication(application: Application) {
        this.application = application
        RetrofitOkhttpClient.getInstance().setBaseUrl(null)
    }

    fun service(): PlatformService {
        val client = RetrofitOkhttpClient.getInstance()
        if (client.baseUrl == null) client.setBaseUrl(Settings.get(application, "platform_url", DEFAULT_URL))
        return client.create(PlatformService::class.java)
    }

    companion object {
        const val DEFAULT_URL = "http://127.0.0.1:8601/"
        private val INSTANCE = PlatformBuilder()

        @JvmStatic
        fun getInstance(): PlatformBuilder = INSTANCE
    }
}
