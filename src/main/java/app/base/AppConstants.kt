/*
 * Holds no state of its own: each member reads or writes the matching AppConfig member, so a
 * change made through either object shows through the other. Some flags have two property names
 * over the same field, such as isVibrating and vibrating, or isMuted and muted. The JvmName
 * annotations keep the property accessors from clashing on the JVM with the explicit isVibrating()
 * and isMuted() functions.
 */
package app.base

import android.media.MediaPlayer

/**
 * The names some screens use for AppConfig's values; every member reads and writes AppConfig.
 */
object AppConstants {

    /**
     * Compile-time constants copied from AppConfig's constants.
     */
    const val DEVICE_UUID = AppConfig.DEVICE_UUID
    const val REPORT_ID = AppConfig.REPORT_ID
    const val USER_IMAGE = AppConfig.USER_IMAGE

    /**
     * Read-only here, although AppConfig's field can be changed.
     */
    val reportIdKey get() = AppConfig.reportIdKey

    var pendingAction: String?
        get() = AppConfig.pendingAction
        set(value) {
            AppConfig.pendingAction = value
        }

    /**
     * Despite its name, this stores the uuid value in AppConfig.deviceUuid; the key string itself
     * stays the same.
     */
    fun setDeviceUuidKey(key: String?) = AppConfig.setDeviceUuidKey(key)

    @get:JvmName("secondaryModelValue")
    val secondaryModel get() = AppConfig.secondaryModel

    fun getSecondaryModel() = AppConfig.getSecondaryModel()

    fun getProductCode() = AppConfig.getProductCode()

    var alarmPlayer: MediaPlayer?
        get() = AppConfig.alarmPlayer
        set(value) {
            AppConfig.alarmPlayer = value
        }

    @get:JvmName("isVibratingValue")
    @set:JvmName("isVibratingValue")
    var isVibrating: Boolean
        get() = AppConfig.isVibrating
        set(value) {
            AppConfig.isVibrating = value
        }

    /**
     * Second name for the same vibration flag as isVibrating.
     */
    @get:JvmName("vibratingValue")
    @set:JvmName("vibratingValue")
    var vibrating: Boolean
        get() = AppConfig.isVibrating
        set(value) {
            AppConfig.isVibrating = value
        }

    fun isVibrating() = AppConfig.isVibrating()

    fun setVibrating(value: Boolean) = AppConfig.setVibrating(value)

    @get:JvmName("isMutedValue")
    @set:JvmName("isMutedValue")
    var isMuted: Boolean
        get() = AppConfig.isMuted
        set(value) {
            AppConfig.isMuted = value
        }

    @get:JvmName("mutedValue")
    @set:JvmName("mutedValue")
    var muted: Boolean
        get() = AppConfig.isMuted
        set(value) {
            AppConfig.isMuted = value
        }

    fun isMuted() = AppConfig.isMuted()

    fun setMuted(value: Boolean) = AppConfig.setMuted(value)

    /**
     * Maps onto AppConfig.isSoundEnabled under a different name.
     */
    var soundEnabled: Boolean
        get() = AppConfig.isSoundEnabled
        set(value) {
            AppConfig.isSoundEnabled = value
        }

    fun setLoading(value: Boolean) = AppConfig.setLoading(value)

    var currentIndex: Int
        get() = AppConfig.currentIndex
        set(value) {
            AppConfig.currentIndex = value
        }

    var isConnected: Boolean
        get() = AppConfig.isConnected
        set(value) {
            AppConfig.isConnected = value
        }

    /**
     * Returns AppConfig's own HashMap, so changes made here are shared.
     */
    fun getCache() = AppConfig.getCache()

    /**
     * Returns the nested AppConfig object itself, so its fields are shared.
     */
    val ProfileStrings get() = AppConfig.ProfileStrings
}
