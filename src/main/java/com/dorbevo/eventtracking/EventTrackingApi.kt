package com.dorbevo.eventtracking

import android.content.Context
import android.os.Build
import android.util.Log
import com.dorbevo.data.entity.EventData
import com.obtafen.commonutils.Settings
import com.obtafen.drivingrecord.ContextHolder
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Sends the app's tracking events: each call builds an NSEV event, wraps it with the device header in
 * an NSEvInfo and posts it, protobuf-encoded, to the tracking endpoint (setting "tracking_url").
 */
class EventTrackingApi private constructor() {

    private val startUpCode = UUID.randomUUID().toString()
    private val client = OkHttpClient()
    private val sender = Executors.newSingleThreadExecutor()

    @Volatile private var account = ""
    @Volatile private var uid = ""
    @Volatile private var region = ""

    fun updateUserInfo(account: String?, uid: String?, region: String?, loginType: Int) {
        this.account = account ?: ""
        this.uid = uid ?: ""
        this.region = region ?: ""
    }

    fun trackNormalEvent(eventId: String, pageId: String, code: Int, e1: String?, e2: String?, e3: String?, uuid: String?) {
        val event = EventData.NSEV.newBuilder()
            .setStarUpCode(startUpCode).setUid(uid).setAct(account).setUuid(uuid ?: "")
            .setEId(eventId).setETs(System.currentTimeMillis()).setEPId(pageId).setECodeValue(code)
            .setExt1(e1 ?: "").setExt2(e2 ?: "").setExt3(e3 ?: "")
            .build()
        val context = ContextHolder.getContext()
        val info = EventData.NSEvInfo.newBuilder().setH(header(context, uuid ?: "")).addEs(event).build()
        val url = Settings.get(context, "tracking_url", "http://127.0.0.1:8601/tracking")
        sender.execute {
            try {
                val body = RequestBody.create(MediaType.parse("application/x-protobuf"), info.toByteArray())
                client.newCall(Request.Builder().url(url).post(body).build()).execute().close()
            } catch (e: Exception) {
                Log.w(TAG, "event $eventId not sent: ${e.message}")
            }
        }
    }

    private fun header(context: Context, udid: String): EventData.NSEVHeader {
        val metrics = context.resources.displayMetrics
        val pkg = context.packageManager.getPackageInfo(context.packageName, 0)
        return EventData.NSEVHeader.newBuilder()
            .setDataVersion("1").setTimestamp(System.currentTimeMillis()).setUdid(udid)
            .setZone(TimeZone.getDefault().rawOffset / 3600000f).setCountry(region)
            .setPhoneBrand(Build.BRAND ?: "").setPhoneModel(Build.MODEL ?: "")
            .setPhoneResolution("${metrics.widthPixels}x${metrics.heightPixels}")
            .setPlatform("android").setOsVersion(Build.VERSION.RELEASE ?: "")
            .setSystemLanguage(Locale.getDefault().toLanguageTag()).setAppId(context.packageName)
            .setAppCode(pkg.versionCode.toString()).setAppVersion(pkg.versionName ?: "")
            .build()
    }

    companion object {
        private const val TAG = "EventTrackingApi"
        private val single by lazy { EventTrackingApi() }

        @JvmStatic
        fun getInstance(): EventTrackingApi = single
    }
}
