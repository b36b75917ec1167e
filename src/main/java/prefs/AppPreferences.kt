/*
 * Reads and writes app settings in one private SharedPreferences file, opened when the object is
 * first used, so App.INSTANCE must already be set by then. Plain values go through typed get and
 * put helpers with fixed defaults. The user, the vehicle and the commissioned device list are
 * stored as Gson JSON strings and parsed back on read. Writes use apply, which updates memory at
 * once and saves to disk in the background, and clear resets a set of session keys in place.
 */
package prefs

import com.google.gson.Gson
import android.content.Context
import android.content.SharedPreferences
import app.base.AppConfig
import app.ixralix.iot.base.App
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.commissiondevice.Vehicle
import app.ixralix.iot.model.user.UserDto
import com.google.gson.reflect.TypeToken

object AppPreferences {

    /**
     * Returns the object itself for callers that expect an instance accessor.
     */
    val instance: AppPreferences get() = this

    private val prefs: SharedPreferences =
        App.INSTANCE.getSharedPreferences("Qubo_Tracker", Context.MODE_PRIVATE)

    private var androidIdChars: CharArray = "android_id".toCharArray()

    /**
     * The JvmName renames avoid a JVM signature clash between these property getters and the
     * getUser-style functions below.
     */
    @get:JvmName("userValue")
    val user: UserDto? get() = getUser()

    @get:JvmName("selectedVehicleValue")
    val selectedVehicle: String get() = getSelectedVehicle()

    @get:JvmName("instanceUuidValue")
    val instanceUuid: String get() = getInstanceUuid()

    @get:JvmName("sessionUuidValue")
    val sessionUuid: String get() = getSessionUuid()

    fun get(key: String?) = getString(key)

    fun putBoolean2(key: String?, value: Boolean) = putBoolean(key, value)

    /**
     * A missing key gives an empty string, never null.
     */
    fun getString(key: String?): String {
        return getStringOrDefault(key, "") ?: ""
    }

    fun getStringOrDefault(key: String?, defaultValue: String?): String? {
        return prefs.getString(key, defaultValue)
    }

    fun getBoolean(key: String?): Boolean {
        return prefs.getBoolean(key, false)!!
    }

    /**
     * A missing key gives -1, so a missing key cannot be told apart from a stored -1.
     */
    fun getInt(key: String?): Int {
        return prefs.getInt(key, -1)!!
    }

    fun getLong(key: String?): Long {
        return prefs.getLong(key, -1)!!
    }

    fun putString(key: String?, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun putBoolean(key: String?, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun putInt(key: String?, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun putLong(key: String?, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun saveUser(user: UserDto?) {
        val gson = Gson()
        putString("user", gson.toJson(user))
    }

    /**
     * When nothing is stored this parses an empty string, for which Gson returns null, while
     * malformed JSON throws to the caller.
     */
    fun getUser(): UserDto? {
        val gson = Gson()
        val json = getString("user")
        return gson.fromJson(json, UserDto::class.java)
    }

    fun saveVehicle(vehicle: Vehicle?) {
        val gson = Gson()
        putString("vehicle_data", gson.toJson(vehicle))
    }

    fun saveFcmToken(fcmToken: String) {
        prefs.edit().putString("fcm_token", fcmToken).apply()
    }

    fun saveInstanceUuid(instanceUuid: String) {
        prefs.edit().putString("instance_uuid", instanceUuid).apply()
    }

    fun saveSessionUuid(sessionUuid: String) {
        prefs.edit().putString("session_uuid", sessionUuid).apply()
    }

    fun saveSelectedVehicle(selectedVehicle: String) {
        prefs.edit().putString("selected_vehicle", selectedVehicle).apply()
    }

    /**
     * Elements are serialized by their runtime type, and getCommissionDevices reads them back as
     * CommissionDeviceResponse.
     */
    fun saveCommissionDevices(commissionDeviceResponseList: List<*>) {
        val gson = Gson()
        val commissionDevices = gson.toJson(commissionDeviceResponseList)
        putString("commissioningDeviceResponse", commissionDevices)
    }

    fun savePrimaryUser(primaryUser: String) {
        prefs.edit().putString("primary_user", primaryUser).apply()
    }

    fun getCommissionDevices(): List<CommissionDeviceResponse> {
        val json = getString("commissioningDeviceResponse")
        var commissionDeviceList: List<CommissionDeviceResponse>
        if (json.isNullOrEmpty()) {
            commissionDeviceList = ArrayList()
        } else {

            try {
                // The TypeToken subclass carries the element type, so Gson builds
                // CommissionDeviceResponse objects rather than maps.
                val type = CommissionListTypeToken().type
                commissionDeviceList =
                    Gson().fromJson(json, type) as List<CommissionDeviceResponse>? ?: ArrayList()


            } catch (e: Exception) {
                // Any parse failure is printed and turned into an empty list, so callers never see
                // an exception from this method.
                println("Deserialization error: " + e.message)
                commissionDeviceList = ArrayList()

            }
        }
        return commissionDeviceList
    }

    class CommissionListTypeToken : TypeToken<List<CommissionDeviceResponse>?>() {
        // Dummy subclass to indicate the generic type
    }

    fun saveLastLat(lastLat: Float) {
        prefs.edit().putFloat("last_lat", lastLat).apply()
    }

    fun saveLastLng(lastLng: Float) {
        prefs.edit().putFloat("last_lng", lastLng).apply()
    }

    fun getFcmToken(): String {
        return prefs.getString("fcm_token", "").toString()
    }

    fun getInstanceUuid(): String {
        return prefs.getString("instance_uuid", "").toString()
    }

    fun getSessionUuid(): String {
        return prefs.getString("session_uuid", "").toString()
    }

    fun getSelectedVehicle(): String {
        return prefs.getString("selected_vehicle", "").toString()
    }

    /**
     * Returns 0 when no latitude was saved.
     */
    fun getLastLat(): Float {
        return prefs.getFloat("last_lat", 0F)
    }

    fun getLastLng(): Float {
        return prefs.getFloat("last_lng", 0F)
    }

    /**
     * Sets keys to empty or false values instead of removing them, and sets last_used_mapstyle to
     * 1. The user, fcm_token, instance_uuid, session_uuid and selected_vehicle entries and the
     * device list are left unchanged.
     */
    fun clear() {
        putString("vehicle_data", "")
        putString("selected_device_name", "")
        putString("selected_device_name", "")
        putString("user_id", "")
        putString("access_token", "")
        putBoolean("is_login", false)
        putString("registration_email", "")
        putString("registration_mobile", "")
        putString("refresh_token", "")
        putBoolean("registration_in_progress", false)
        putBoolean("dnd_state", false)
        putInt("last_used_mapstyle", 1)
        AppConfig.setCurrentIndex(0)
    }


}
