/*
 * Handles the mark-safe and disarm notification actions. It first stops the alert notification
 * service, then reads the device UUID from the intent extras and sends the matching repository
 * request.
 */
package app.ixralix.iot.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.api.callback.DeviceRepository
import app.ixralix.iot.fcm.SosArmNotificationService
import app.base.AppConfig

class MarkSafeActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        context.stopService(Intent(context, SosArmNotificationService::class.java))
        val bundle: Bundle = intent!!.extras!!
        val deviceUuiId = bundle.getString(AppConfig.deviceUuidKey)
        // Actions are matched against names prefixed with the package name; any other action only
        // stops the service.
        if (intent.action == context.packageName + ".SOS_MARK_SAFE")
            DeviceRepository.markSafe(deviceUuiId.toString(), SosMarkSafeCallback())
        else if (intent.action == context.packageName + ".DISABLE_ARM")
            DeviceRepository.disarm(deviceUuiId.toString(), DisableArmCallback())
    }
}
