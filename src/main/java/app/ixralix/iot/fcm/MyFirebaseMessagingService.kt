/*
 * Receives Firebase Cloud Messaging pushes and turns them into screens, notifications or in-app
 * broadcasts. onMessageReceived splits the traffic. Payloads that the push platform helper
 * recognizes are handed to it, announced with a local broadcast and shown as a deep-linked
 * notification. All others go through processDataMessage, which decodes a Base64 JSON body and
 * routes alerts by category. Whether a dashboard or alert screen is visible decides between a
 * LocalBroadcastManager event and a system notification or foreground service.
 */
package app.ixralix.iot.fcm

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.api.callback.FirebaseRepository
import app.ixralix.iot.ui.arm.ArmDetectedActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.sos.AccidenDetectedActivity
import app.ixralix.iot.ui.sos.FallDetectedActivity
import app.ixralix.iot.ui.sos.SosDetectedActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.base.AppConfig
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONException
import org.json.JSONObject
import prefs.AppPreferences
import push.PushHelper
import app.util.AppLogger
import app.util.AppUtils
import android.util.Base64

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Set in onCreate and null until then; the send helpers dereference it with !!.
     */
    private var eventBroadcaster: LocalBroadcastManager? = null

    /**
     * Handles a data message whose "data" field carries an encoded JSON payload.
     */
    private fun processDataMessage(remoteMessage: RemoteMessage?) {
        Log.i("IIIIII", "DATA : ${remoteMessage}  -- ${remoteMessage?.data}")
        try {
            // A null message or data map throws here and falls through to the catch at the end, so
            // nothing is shown.
            val params: Map<String, String> = remoteMessage?.data!!
            val json = JSONObject(params)
            // The "data" value is Base64 text; once decoded, its UTF-8 bytes are parsed as the
            // real JSON payload, and bad encoding or a missing field also ends in the catch.
            val data = Base64.decode(json.getString("data"), Base64.DEFAULT)
            val jsonString = String(data, Charsets.UTF_8)
            val encodedData = JSONObject(jsonString)
            AppLogger.errorTagged("encodedJsonString", "$encodedData")
            // With no sound field this is an empty string, which never contains "armaudio".
            val sound = if (encodedData.has("sound")) {
                encodedData.getString("sound")
            } else {
                ""
            }
            if (encodedData.has("category")) {
                var title = ""
                var body = ""
                // When the payload carries its own text, both notificationBody and
                // notificationTitle are required. Otherwise the FCM notification part is used, and
                // a missing part becomes the text "null".
                if (encodedData.has("notificationBody")) {
                    body = encodedData.getString("notificationBody")
                    title = encodedData.getString("notificationTitle")
                } else {
                    body = remoteMessage.notification?.body.toString()
                    title = remoteMessage.notification?.title.toString()
                }
                var category: String
                var type = ""
                // An arm sound overrides the category. For example, sound "armaudio" with category
                // "sos" yields category "arm" and type "sos", so the original category travels on
                // as the type.
                if (sound.contains("armaudio")) {
                    type = encodedData.getString("category")
                    category = "arm"
                } else {
                    category = encodedData.getString("category")
                }
                // deviceUuid is required for every categorized payload; without it the whole
                // message is dropped by the catch.
                val deviceUuid = encodedData.getString("deviceUuid")
                // An empty category shows nothing at all.
                if (!TextUtils.isEmpty(category)) {
                    // These four alert kinds reach the visible dashboard directly; otherwise a
                    // foreground service shows them, and SosArmWorker opens the SOS screen.
                    if (category == "sos" || category == "arm" || category == "roll" || category == "fall") {
                        if (DashboardActivity.isVisible()) {
                            // The argument order puts category into the "type" extra and type into
                            // "category", matching the extras given to the foreground service
                            // below.
                            sendCustomEvent(body, title, deviceUuid, category, type)
                        } else {
                            // Only sos enqueues the worker; arm, roll and fall rely on the service
                            // alone.
                            if (category == "sos") WorkManager.getInstance(this).enqueue(OneTimeWorkRequestBuilder<SosArmWorker>()
                                .setInputData(workDataOf(AppConfig.deviceUuidKey.toString() to deviceUuid)).build())
                            val serviceIntent =
                                Intent(
                                    this,
                                    SosArmNotificationService::class.java
                                )
                            val bundle = Bundle()
                            bundle.putString(AppConfig.deviceUuidKey, deviceUuid)
                            bundle.putString("title", title)
                            bundle.putString("body", body)
                            // As in the broadcast, "type" receives the routing category and
                            // "category" the saved original one, which is empty unless an arm
                            // sound was detected.
                            bundle.putString("type", category)
                            bundle.putString("category", type)
                            serviceIntent.putExtras(bundle)
                            ContextCompat.startForegroundService(this, serviceIntent)
                        }
                    } else {
                        Log.i("SOS", "InElse")
                        // Other categories follow the same visibility rule but fall back to a
                        // plain sound notification instead of a service.
                        if (DashboardActivity.isVisible()) {
                            sendCustomEvent(body, title, deviceUuid, category, type)
                        } else {
                            showNotification(body, title, sound)
                        }
                    }
                }
            } else if (encodedData.getBoolean("markedSafe")) {
                // Whichever alert screen is visible gets one accident-event broadcast; if none is
                // visible, the marked-safe message is ignored.
                if (SosDetectedActivity.isVisible()) {
                    sendAccidentEvent()
                } else if (ArmDetectedActivity.isVisible()) {
                    sendAccidentEvent()
                } else if (FallDetectedActivity.isVisible()) {
                    sendAccidentEvent()
                } else if (AccidenDetectedActivity.isVisible()) {
                    sendAccidentEvent()
                }
            }
        } catch (e: Throwable) {
            Log.i("IIIIII", "ERROR : ${e.message}")
        }
    }

    /**
     * Builds a notification for push-platform messages, reading fields from the data map and
     * choosing which dashboard screen a tap opens.
     */
    private fun handleNotificationMessage(remoteMessage: RemoteMessage) {
        AppLogger.error("onMessage RemoteMessage...." + remoteMessage.data)
        val bundle = Bundle()
        val json = JSONObject(remoteMessage.data)
        var message = ""
        var imageUrl = ""
        var deepLink = ""
        var title = ""
        var intent: Intent? = null
        // Fields are read in order, so a missing gcm_title or gcm_alert stops the block; earlier
        // values are kept and later ones stay empty.
        try {
            if (json.has("mi_image_url"))
                imageUrl = json.getString("mi_image_url")
            if (json.has("gcm_webUrl"))
                deepLink = json.getString("gcm_webUrl")
            title = json.getString("gcm_title")
            message = json.getString("gcm_alert")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // A web link is passed through as the screenName itself; an empty deep link falls to the
        // else branch.
        if (deepLink.contains("http")) {
            intent = Intent(this@MyFirebaseMessagingService, DashboardActivity::class.java)
            bundle.putString("screenName", deepLink)
            intent.putExtras(bundle)
        } else {
            val screenData = deepLink.substring(deepLink.indexOf("=") + 1)
            // Every branch opens DashboardActivity; only the screenName extra differs.
            when (screenData) {
                "kyc" -> {
                    intent = Intent(this@MyFirebaseMessagingService, DashboardActivity::class.java)
                    bundle.putString(
                        "screenName",
                        "KycSettingActivity"
                    )
                    intent.putExtras(bundle)
                }
                "events" -> {
                    intent = Intent(this@MyFirebaseMessagingService, DashboardActivity::class.java)
                    bundle.putString(
                        "screenName",
                        "AlertFragment"
                    )
                    intent.putExtras(bundle)
                }
                "deviceSettings" -> {
                    intent = Intent(this@MyFirebaseMessagingService, DashboardActivity::class.java)
                    bundle.putString(
                        "screenName",
                        "TrackerSettingActivity"
                    )
                    intent.putExtras(bundle)
                }
                "history" -> {
                    intent = Intent(this@MyFirebaseMessagingService, DashboardActivity::class.java)
                    bundle.putString(
                        "screenName",
                        "HistoryFragment"
                    )
                    intent.putExtras(bundle)
                }
                "subscription" -> {
                    intent = Intent(this@MyFirebaseMessagingService, DashboardActivity::class.java)
                    bundle.putString(
                        "screenName",
                        "SubscriptionActivity"
                    )
                    intent.putExtras(bundle)
                }
                "insights" -> {
                    intent = Intent(this@MyFirebaseMessagingService, DashboardActivity::class.java)
                    bundle.putString(
                        "screenName",
                        "DbaFragment"
                    )
                    intent.putExtras(bundle)
                }
                else -> {
                    intent = Intent(this@MyFirebaseMessagingService, DashboardActivity::class.java)
                    bundle.putString("screenName", "HomeFragment")
                    intent.putExtras(bundle)
                }
            }

        }
        AppUtils.showNotification(title, message, imageUrl, intent)

    }

    /**
     * Tapping this notification opens DashboardActivity with no extras; the payload's sound name
     * is passed through unchanged.
     */
    private fun showNotification(messageBody: String, title: String, sound: String) {
        val intent =
            Intent(this@MyFirebaseMessagingService, DashboardActivity::class.java)
        AppUtils.showSoundNotification(messageBody, title, intent, sound)
    }

    /**
     * Tells in-app listeners that the push platform has handled a payload; the intent carries no
     * extras.
     */
    private fun sendMoEngageEvent() {
        val intent = Intent("moengage-event")
        eventBroadcaster!!.sendBroadcast(intent)
    }

    private fun sendCustomEvent(
        messageBody: String,
        title: String,
        deviceUuid: String,
        type: String,
        category: String
    ) {
        val intent = Intent("custom-event-name")
        val bundle = Bundle()
        bundle.putString(AppConfig.deviceUuidKey, deviceUuid)
        bundle.putString("title", title)
        bundle.putString("body", messageBody)
        bundle.putString("type", type)
        bundle.putString("category", category)
        intent.putExtras(bundle)
        eventBroadcaster!!.sendBroadcast(intent)
    }

    /**
     * Carries no extras, so receivers get only the action name.
     */
    private fun sendAccidentEvent() {
        val intent = Intent("accident-event-name")
        eventBroadcaster!!.sendBroadcast(intent)
    }

    /**
     * Stores the new FCM token and registers the device with it.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.i("Token", "DATA : $token")
        AppPreferences.saveFcmToken(token)
        // The registration result is not acted on, because MessageEventCallback does nothing for
        // any outcome.
        FirebaseRepository.registerFirebaseDevice(MessageEventCallback())
    }

    override fun onCreate() {
        super.onCreate()
        // Created here because the platform calls onCreate before onNewToken or onMessageReceived,
        // and every broadcast helper needs it.
        eventBroadcaster = LocalBroadcastManager.getInstance(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Push-platform payloads never reach processDataMessage, so their data is not
        // Base64-decoded.
        if (PushHelper.getInstance().isFromPushPlatform(message.data)) {
            PushHelper.getInstance().handlePushPayload(this, message.data)
            sendMoEngageEvent()
            handleNotificationMessage(message)
        } else {
            processDataMessage(message)
        }
    }
}
