/*
 * A started service that turns a pushed alert (title, body, device id, type, category) into a
 * high-priority, full-screen, call-category notification and then runs in the foreground with it.
 * onCreate takes a partial wake lock and listens for screen on/off broadcasts. onDestroy releases
 * the lock, removes the listener and stops the shared alert player in AppConfig. onStartCommand
 * passes the extras to showNotification, which picks a target activity, creates the
 * "fcm_sos_channel" channel and builds one of four notification variants. The variant depends on
 * whether the type is sos, roll or fall, and on whether the API level is S or higher or from O up
 * to R. Turning the screen off calls stopRinging, which silences the alert early.
 */
package app.ixralix.iot.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import app.base.AppConfig
import app.ixralix.iot.broadcast.MarkSafeActionReceiver
import app.ixralix.iot.ui.arm.ArmDetectedActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.sos.AccidenDetectedActivity
import app.ixralix.iot.ui.sos.FallDetectedActivity
import app.ixralix.iot.ui.sos.SosDetectedActivity

import app.util.AppLogger

import app.res.DrawableRes
import app.res.LayoutIds
import app.res.RawIds
import app.res.ResourceIds

class SosArmNotificationService : Service() {
    /**
     * Every startForeground call passes this same id, so a later alert replaces the notification
     * already on screen instead of adding a second one.
     */
    private val notificationId: Int = 202
    /**
     * Held from onCreate until onDestroy; it is nullable because acquiring it happens inside a try
     * and may not complete.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * The service is only started, never bound, so no binder is returned.
     */
    override fun onBind(intent: Intent?): IBinder? {
      return null
    }

    override fun onCreate() {
        super.onCreate()
        // If the wake lock or the receiver registration throws, the error is only printed and the
        // service keeps running, possibly without the lock or the screen listener.
        try {
            val pm = getSystemService(POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Example:App-voip")
            // acquire() has no timeout, so the CPU stays awake until release() in onDestroy.
            wakeLock?.acquire()
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_ON)
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            // Screen on/off broadcasts reach only receivers registered at runtime, so this
            // listener cannot be declared in the manifest instead.
            registerReceiver(screenStateReceiver, filter)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    override fun onDestroy() {
        AppLogger.error(" SosArmNotificationService onDestroy...")
        try {
            // All three steps share one try, so if release() throws, unregisterReceiver is
            // skipped. stopRinging catches its own errors and cannot block the other two steps.
            stopRinging()
            wakeLock?.release()
            unregisterReceiver(screenStateReceiver)
        }catch (e:Exception){
            e.printStackTrace()
        }
        // This call sits outside the try, so the base cleanup runs even when the steps above fail.
        super.onDestroy()
    }
    /**
     * Title, body and device id are required: the !! operators throw NullPointerException if any
     * is missing. Type and category may be null.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val extras = intent.extras
        val title = extras?.getString("title")
        val message = extras?.getString("body")
        val callerId = extras?.getString(AppConfig.deviceUuidKey)
        val category = extras?.getString("category")
        val type = extras?.getString("type")
        showNotification(message!!, title!!, callerId!!, type, category)

        // If the process is killed, the service is not recreated, so a lost alert is not replayed.
        return START_NOT_STICKY
    }
    /**
     * Builds and shows the alert. The type chooses the activity that a tap opens. The type group
     * (sos/roll/fall versus anything else) together with the API level chooses the action buttons
     * and layout. The method ends by promoting the service to foreground with the notification. If
     * channel creation fails, the service stops itself and nothing is shown.
     */
    protected fun showNotification(
        message: String,
        title: String,
        deviceUuid: String,
        type: String?,
        category: String?
    ) {
        // Activity opened by the notification; the dashboard for an unknown type
        var cls: Class<*>? = DashboardActivity::class.java
        // String?.equals is null-safe: a null type matches none of these and keeps the default.
        if (type.equals("sos")) {
            cls = SosDetectedActivity::class.java
        } else if (type.equals("roll")) {
            cls = AccidenDetectedActivity::class.java
        } else if (type.equals("fall")) {
            cls = FallDetectedActivity::class.java
        } else if (type.equals("arm")) {
            cls = ArmDetectedActivity::class.java
        }
        // The putExtra calls below create this intent's extras, which is why the later
        // intentNot.extras!! reads cannot be null. Those reads use these extras as the base bundle
        // for the action intents.
        val intentNot = Intent(this, cls)
        intentNot.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_USER_ACTION
        intentNot.putExtra(AppConfig.deviceUuidKey, deviceUuid)
        intentNot.putExtra("category", category)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any pending intent for the same activity
        // with no action and replaces its extras. A tap on an older notification therefore opens
        // with the newest device id and category.
        val pendIntent = PendingIntent.getActivity(
            this, 0 /* request code */,
            intentNot,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The same pending intent serves as both the tap target and the full-screen intent, so on
        // a locked or idle device the chosen activity can be launched directly.
        val notificationBuilder = NotificationCompat.Builder(this, "fcm_sos_channel")
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(DrawableRes.smallIcon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setContentIntent(pendIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setFullScreenIntent(pendIntent, true)
            .setAutoCancel(true)

        val alertSoundUri = Uri.parse("android.resource://$packageName/${RawIds.alertSound}")
        val sdkVersion = Build.VERSION.SDK_INT
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // The ringtone usage makes the channel play its sound through the ringtone stream rather
        // than the ordinary notification stream.
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .build()

        // The channel takes the current title as its name. Once a channel id exists, recreating it
        // only updates its name and description. Sound, vibration and importance stay as they were
        // first set.
        var channel: NotificationChannel = NotificationChannel(
            "fcm_sos_channel",
            title,
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.setSound(alertSoundUri, attributes)
        channel.enableVibration(true)
        channel.enableLights(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

        // On failure the service stops before startForeground, so no notification is posted for
        // this alert.
        try {
            notificationManager.createNotificationChannel(channel)
        } catch (e: Exception) {
            e.printStackTrace()
            this.stopSelf()
            return
        }

        notificationBuilder.setChannelId("fcm_sos_channel")
        // The check is true for "arm", for unknown types and for a null type, because
        // null.equals("sos") is false. Those cases get Mark Safe and Disable Arm buttons. The sos,
        // roll and fall types take the else branch with Mark Safe and Open App buttons.
        if (!type.equals("sos") && !type.equals("roll") && !type.equals(
                "fall"
            )
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val disableArmResponseIntent = Intent(this, MarkSafeActionReceiver::class.java)
                disableArmResponseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                // Both broadcasts go to MarkSafeActionReceiver with request code 0. Only the
                // distinct actions keep their two pending intents separate; otherwise
                // FLAG_CANCEL_CURRENT on the second would cancel the first.
                disableArmResponseIntent.setAction(packageName + ".SOS_MARK_SAFE")
                disableArmResponseIntent.putExtra(AppConfig.deviceUuidKey, deviceUuid)

                // FLAG_CANCEL_CURRENT cancels the earlier pending intent with the same action, so
                // this button on an older notification stops working. Only the newest notification
                // carries a working device id.
                val markSafeActionIntent = PendingIntent.getBroadcast(
                    this, 0, disableArmResponseIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                // Icon 0 means the action is shown without an icon.
                notificationBuilder.addAction(0, "Mark Safe", markSafeActionIntent)


                val disableArmActionResponseIntent = Intent(this, MarkSafeActionReceiver::class.java)
                disableArmActionResponseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                disableArmActionResponseIntent.setAction(packageName + ".DISABLE_ARM")
                disableArmActionResponseIntent.putExtra(AppConfig.deviceUuidKey, deviceUuid)

                val disableArmActionIntent = PendingIntent.getBroadcast(
                    this, 0, disableArmActionResponseIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                notificationBuilder.addAction(0, "Disable Arm", disableArmActionIntent)


                val expandedView =
                    RemoteViews(packageName, LayoutIds.layoutCompact)
                expandedView.setTextViewText(ResourceIds.titleText, title)
                expandedView.setTextViewText(ResourceIds.messageText, message)

                expandedView.setOnClickPendingIntent(
                    ResourceIds.button1, disableArmActionIntent)
                expandedView.setOnClickPendingIntent(
                    ResourceIds.button2, markSafeActionIntent)

                notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                var notification = notificationBuilder.build()
                notification.sound = alertSoundUri

                // The three-argument overload with a foreground service type exists only from Q,
                // so earlier versions use the two-argument form.
                if(sdkVersion >= Build.VERSION_CODES.Q) {
                    startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL)
                }
                else { startForeground(notificationId, notification)}

            } else if (sdkVersion >= Build.VERSION_CODES.O) {
                val disableArmResponseIntent = Intent(this, MarkSafeActionReceiver::class.java)
                disableArmResponseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                disableArmResponseIntent.setAction(packageName + ".SOS_MARK_SAFE")
                disableArmResponseIntent.putExtra(AppConfig.deviceUuidKey, deviceUuid)

                val markSafeActionIntent = PendingIntent.getBroadcast(
                    this, 0, disableArmResponseIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                notificationBuilder.addAction(0, "Mark Safe", markSafeActionIntent)


                val disableArmActionResponseIntent = Intent(this, MarkSafeActionReceiver::class.java)
                disableArmActionResponseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                disableArmActionResponseIntent.setAction(packageName + ".DISABLE_ARM")
                disableArmActionResponseIntent.putExtra(AppConfig.deviceUuidKey, deviceUuid)

                val disableArmActionIntent = PendingIntent.getBroadcast(
                    this, 0, disableArmActionResponseIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                notificationBuilder.addAction(0, "Disable Arm", disableArmActionIntent)


                // Extras end up holding the device id, plus category and source="service" copied
                // from intentNot's bundle. The receiving activity can read source to tell that it
                // was opened from this button.
                val callResponseIntent = Intent(this, cls)
                callResponseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                callResponseIntent.setAction(packageName + ".MESSAGE_CALL")
                callResponseIntent.putExtra(AppConfig.deviceUuidKey, deviceUuid)
                val callBundle = intentNot.extras!!
                callBundle.putString("source","service")
                callResponseIntent.putExtras(callBundle)

                // This also uses request code 0 but carries a different action from the tap
                // intent, so it does not replace the tap target's extras.
                val callWorkIntent = PendingIntent.getActivity(
                    this, 0, callResponseIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                notificationBuilder.addAction(0, title, callWorkIntent)


                val expandedView =
                    RemoteViews(packageName, LayoutIds.layoutExpanded)
                expandedView.setTextViewText(ResourceIds.titleText, title)
                expandedView.setTextViewText(ResourceIds.messageText, message)

                expandedView.setOnClickPendingIntent(
                    ResourceIds.button1, disableArmActionIntent)
                expandedView.setOnClickPendingIntent(
                    ResourceIds.button2, markSafeActionIntent)
                expandedView.setOnClickPendingIntent(
                    ResourceIds.button3, callWorkIntent)

                // One RemoteViews serves the collapsed, expanded and heads-up forms. Its button1,
                // button2 and button3 map to Disable Arm, Mark Safe and the title action.
                notificationBuilder.setCustomContentView(expandedView)
                notificationBuilder.setCustomBigContentView(expandedView)
                notificationBuilder.setCustomHeadsUpContentView(expandedView)
                var notification = notificationBuilder.build()
                notification.sound = alertSoundUri
                if(sdkVersion >= Build.VERSION_CODES.Q) {
                    startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL)
                }
                else { startForeground(notificationId, notification)}

            }
        }
        else{
            // The sos/roll/fall variant for S and above. Open App always goes to the dashboard,
            // not to the type's detected-activity screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val expandActionResponseIntent = Intent(this, MarkSafeActionReceiver::class.java)
                expandActionResponseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                expandActionResponseIntent.setAction(packageName + ".SOS_MARK_SAFE")
                expandActionResponseIntent.putExtra(AppConfig.deviceUuidKey, deviceUuid)

                val expandActionIntent = PendingIntent.getBroadcast(
                    this, 0, expandActionResponseIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                notificationBuilder.addAction(0, "Mark Safe", expandActionIntent)


                val callResponseIntent = Intent(this, DashboardActivity::class.java)
                callResponseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                callResponseIntent.setAction(packageName + ".TAKE_TO_APP")
                callResponseIntent.putExtra(AppConfig.deviceUuidKey, deviceUuid)
                val callBundle = intentNot.extras!!
                callBundle.putString("source","service")
                callResponseIntent.putExtras(callBundle)

                val callIntent = PendingIntent.getActivity(
                    this, 0, callResponseIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                notificationBuilder.addAction(0, "Open App", callIntent)


                val expandedView =
                    RemoteViews(packageName, LayoutIds.layoutCompact)
                expandedView.setTextViewText(ResourceIds.titleText, title)
                expandedView.setTextViewText(ResourceIds.messageText, message)

                // In this layout button1 opens the app and button2 marks safe, the reverse of the
                // order in which the actions were added.
                expandedView.setOnClickPendingIntent(
                    ResourceIds.button1, callIntent)
                expandedView.setOnClickPendingIntent(
                    ResourceIds.button2, expandActionIntent)

                notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                var notification = notificationBuilder.build()
                notification.sound = alertSoundUri

                if(sdkVersion >= Build.VERSION_CODES.Q) {
                    startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL)
                }
                else { startForeground(notificationId, notification)}

            } else if (sdkVersion >= Build.VERSION_CODES.O) {
                val expandActionResponseIntent = Intent(this, MarkSafeActionReceiver::class.java)
                expandActionResponseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                expandActionResponseIntent.setAction(packageName + ".SOS_MARK_SAFE")
                expandActionResponseIntent.putExtra(AppConfig.deviceUuidKey, deviceUuid)

                val expandActionIntent = PendingIntent.getBroadcast(
                    this, 0, expandActionResponseIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                notificationBuilder.addAction(0, "Mark Safe", expandActionIntent)


                // The action differs from MESSAGE_CALL and the target differs from cls, so this
                // pending intent stays distinct from the title action below it.
                val appStartResponseIntent = Intent(this, DashboardActivity::class.java)
                appStartResponseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                appStartResponseIntent.setAction(packageName + ".TAKE_TO_APP")
                appStartResponseIntent.putExtra(AppConfig.deviceUuidKey, deviceUuid)
                val appStartBundle = intentNot.extras!!
                appStartBundle.putString("source","service")
                appStartResponseIntent.putExtras(appStartBundle)

                val appStartIntent = PendingIntent.getActivity(
                    this, 0, appStartResponseIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                notificationBuilder.addAction(0, "Open App", appStartIntent)



                val callResponseIntent = Intent(this, cls)
                callResponseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                callResponseIntent.setAction(packageName + ".MESSAGE_CALL")
                callResponseIntent.putExtra(AppConfig.deviceUuidKey, deviceUuid)
                val callBundle = intentNot.extras!!
                callBundle.putString("source","service")
                callResponseIntent.putExtras(callBundle)


                val  callPendingIntent = PendingIntent.getActivity(
                    this, 0, callResponseIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                notificationBuilder.addAction(0, title, callPendingIntent)


                val expandedView =
                    RemoteViews(packageName, LayoutIds.layoutExpandedLegacy)
                expandedView.setTextViewText(ResourceIds.titleText, title)
                expandedView.setTextViewText(ResourceIds.messageText, message)

                expandedView.setOnClickPendingIntent(
                    ResourceIds.button1, appStartIntent)
                expandedView.setOnClickPendingIntent(
                    ResourceIds.button2, expandActionIntent)
                expandedView.setOnClickPendingIntent(
                    ResourceIds.button3, callPendingIntent)


                // The legacy expanded layout is used for all three forms. Its button1, button2 and
                // button3 map to Open App, Mark Safe and the title action.
                notificationBuilder.setCustomContentView(expandedView)
                notificationBuilder.setCustomBigContentView(expandedView)
                notificationBuilder.setCustomHeadsUpContentView(expandedView)
                var notification = notificationBuilder.build()
                notification.sound = alertSoundUri
                if(sdkVersion >= Build.VERSION_CODES.Q) {
                    startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL)
                }
                else { startForeground(notificationId, notification)}

            }
        }

    }

    /**
     * Every received action is logged. Only SCREEN_OFF stops the sound; SCREEN_ON is received but
     * has no other effect.
     */
    private val screenStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppLogger.error("Getting the Vol Key:-->BroadcastReceiver" + intent.action)
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                this@SosArmNotificationService.stopRinging()
            }
        }
    }

    /**
     * The player lives in AppConfig, outside this service, so any code holding it can start it.
     * Here it is stopped, released and set to null, which turns a second call into a no-op. An
     * exception, for example from stop() in an invalid state, is printed and the player reference
     * is left as it was.
     */
    fun stopRinging() {

        AppLogger.error("stopRinging")
        try {
            if(AppConfig.alertPlayer!= null ) {
                AppLogger.error("ringtonePlayer != null")
                AppConfig.alertPlayer?.stop()
                AppConfig.alertPlayer?.release()
                AppConfig.alertPlayer = null
            }
        }catch (e:Exception){e.printStackTrace()}

    }
}
