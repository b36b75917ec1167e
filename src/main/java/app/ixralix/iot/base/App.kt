/*
 * Keeps the running Application as a process-wide singleton and exposes it, its context and device
 * identity strings through companion members. onCreate must run first: it stores INSTANCE,
 * replaces the placeholder device ID with the secure ANDROID_ID, logs both identifiers and then
 * initializes the SDK. Any companion accessor that reads INSTANCE throws if it is used before
 * that.
 */
package app.ixralix.iot.base

import android.content.Context
import android.os.Build
import android.provider.Settings
import core.BaseApplication
import app.util.AppLogger
import app.util.MoEngageSdkHelper

class App : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this@App
        androidUniqueId =
            Settings.Secure.getString(
                INSTANCE.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        AppLogger.error("ANDROID_UNIQUE_ID:-->$androidUniqueId")
        AppLogger.error("DEVICE_ATTRIBUTE:-->$deviceInfo")
        initLibraries()
    }

    companion object {
        lateinit var INSTANCE: App
        val deviceName = Build.MANUFACTURER + "_" + Build.MODEL
        val deviceInfo =
            Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.PRODUCT
        var androidUniqueId = "ANDROID_UNIQUE_ID"
        var jsonMimeType = "application/json"

        var JSON_MIME_TYPE: String
            get() = jsonMimeType
            set(value) {
                jsonMimeType = value
            }

        /**
         * Renamed on the JVM because this property's getter would otherwise compile to
         * getInstance() and clash with the function below.
         */
        @get:JvmName("instanceValue")
        val instance: App get() = INSTANCE

        fun getInstance(): App = INSTANCE

        fun getContext(): Context = INSTANCE.applicationContext

        val appContext: Context get() = INSTANCE.applicationContext

        fun appContext(): Context = INSTANCE.applicationContext
    }

    private fun initLibraries() {
        MoEngageSdkHelper.initializeSdk()
    }
}
