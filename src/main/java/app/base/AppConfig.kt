package app.base

import android.media.MediaPlayer
import app.ixralix.iot.R
import app.ixralix.iot.base.App

/**
 * App-wide keys, API path values and shared state. AppConstants reads and writes the same values.
 */
object AppConfig {

    val instance get() = this

    const val DEVICE_UUID = "device_uuid"
    const val REPORT_ID = "report_id"
    const val USER_IMAGE = "user_image"

    /** The bundle key of a tracker's id, the same for every sender and reader; assigning it sets the stored [deviceUuid]. */
    @get:JvmName("deviceUuidKeyValue")
    @set:JvmName("deviceUuidKeyValue")
    var deviceUuidKey: String?
        get() = DEVICE_UUID
        set(value) {
            deviceUuid = value
        }

    /** The stored device uuid, cleared at start and on sign-out. */
    var deviceUuid: String? = null

    fun getDeviceUuidKey() = deviceUuidKey

    fun setDeviceUuidKey(uuid: String?) {
        deviceUuid = uuid
    }

    var reportIdKey = REPORT_ID
    var userImageKey = USER_IMAGE
    var alertViewAllKey = "alert_view_all"
    var pendingAction: String? = "pending_action"

    /** The {spId} path segment of the user, subscription and entitlement endpoints. */
    @get:JvmName("clientKeyValue")
    val clientKey = "ixralix"

    fun getClientKey() = clientKey

    val versionV1 = "v1"
    val versionV2 = "v2"
    val versionV3 = "v3"
    val versionV4 = "v4"

    /** Model number of the personal-safety tracker; other models take the vehicle screens. */
    @get:JvmName("secondaryModelValue")
    val secondaryModel = "IXL-PS1"

    fun getSecondaryModel() = secondaryModel

    fun getProductCode() = "IXL-PS2"

    var alarmPlayer: MediaPlayer? = null
    var alertPlayer: MediaPlayer? = null

    @get:JvmName("isVibratingValue")
    @set:JvmName("isVibratingValue")
    var isVibrating = false

    fun isVibrating() = isVibrating

    fun setVibrating(value: Boolean) {
        isVibrating = value
    }

    @get:JvmName("isMutedValue")
    @set:JvmName("isMutedValue")
    var isMuted = false

    fun isMuted() = isMuted

    @get:JvmName("mutedValue")
    @set:JvmName("mutedValue")
    var muted: Boolean
        get() = isMuted
        set(value) {
            isMuted = value
        }

    fun setMuted(value: Boolean) {
        isMuted = value
    }

    var isSoundEnabled = false

    @get:JvmName("isLoadingValue")
    @set:JvmName("isLoadingValue")
    var isLoading = false

    fun setLoading(value: Boolean) {
        isLoading = value
    }

    @get:JvmName("currentIndexValue")
    @set:JvmName("currentIndexValue")
    var currentIndex = 0

    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    var isConnected = false

    @get:JvmName("cacheValue")
    val cache = HashMap<String, Any?>()

    fun getCache() = cache

    /** The last address looked up for a position. */
    var userToken = ""

    var loginUrl = ""
    /** The plan page's single sign-on tenant and return address (res/values/config.xml). */
    val tenantId get() = App.INSTANCE.getString(R.string.tenant_id)
    val redirectUrl get() = App.INSTANCE.getString(R.string.redirect_url)

    /** KYC upload URLs, paths and transaction id, shared between the KYC screens. */
    object ProfileStrings {
        var name = ""
        var email = ""
        var phone = ""
        var address = ""
        var city = ""
        var zip = ""
        var country = ""
    }
}
