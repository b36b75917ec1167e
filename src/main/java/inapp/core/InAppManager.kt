/*
 * Loads an in-app handler implementation by reflection when the object is first used, and forwards
 * calls to it. Each public method is a thin pass-through: if loading failed, the handler stays
 * null and every call does nothing, with a returning null. p and q also pass through the private c
 * check before forwarding a push payload or notification action.
 */
package inapp.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.moengage.inapp.internal.InAppHandlerImpl
import core.db.DbAdapter
import core.logger.Logger
import core.model.InAppPayload
import core.model.InAppV2Meta
import core.model.NotificationAction
import core.model.SdkInstance
import org.json.JSONException

internal object InAppManager {

    /**
     * Null when the implementation could not be created; every forwarder checks it with a safe
     * call.
     */
    private var b: InAppHandler? = null

    init {
        loadInAppHandler()
    }

    private fun loadInAppHandler() {
        try {
            // newInstance uses the no-argument constructor. Any Throwable, including a missing
            // class or a failed cast, is only logged.
            b = InAppHandlerImpl::class.java.newInstance() as InAppHandler
        } catch (e: Throwable) {
            Logger.print {
                "Core_InAppManager loadInAppHandler() : InApp Module not present "
            }
        }
    }

    @Throws(JSONException::class)
    fun a(inAppV2Meta: InAppV2Meta): InAppPayload? {
        return b?.a(inAppV2Meta)
    }

    fun b(context: Context) {
        b?.initialiseModule(context)
    }

    fun g(
        context: Context,
        unencryptedSdkInstance: SdkInstance,
        encryptedSdkInstance: SdkInstance,
        unencryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter,
    ) {
        b?.onDatabaseMigration(
            context,
            unencryptedSdkInstance,
            encryptedSdkInstance,
            unencryptedDbAdapter,
            encryptedDbAdapter
        )
    }

    fun e(context: Context, sdkInstance: SdkInstance) {
        b?.onAppOpen(context, sdkInstance)
    }

    fun j(context: Context, sdkInstance: SdkInstance) {
        b?.i(context, sdkInstance)
    }

    fun m(context: Context, sdkInstance: SdkInstance) {
        b?.j(context, sdkInstance)
    }

    @Throws(JSONException::class)
    fun i(context: Context, sdkInstance: SdkInstance) {
        b?.onLogout(context, sdkInstance)
    }

    fun f(activity: Activity) {
        b?.g(activity)
    }

    fun h(activity: Activity) {
        b?.h(activity)
    }

    fun k(activity: Activity) {
        b?.e(activity)
    }

    fun l(activity: Activity) {
        b?.k(activity)
    }

    fun n(activity: Activity) {
        b?.f(activity)
    }

    fun o(activity: Activity) {
        b?.d(activity)
    }

    fun p(context: Context, pushPayload: Bundle, sdkInstance: SdkInstance) {
        // Returns without forwarding when c rejects the instance.
        if (!c(sdkInstance))
            return
        b?.c(context, sdkInstance, pushPayload)
    }

    fun q(context: Context, action: NotificationAction, sdkInstance: SdkInstance) {
        if (!c(sdkInstance))
            return
        b?.b(context, sdkInstance, action)
    }

    // Handler is loaded and the instance's configuration allows in-app work
    private fun c(sdkInstance: SdkInstance): Boolean {
        return b != null && sdkInstance.c().e().b()
                && sdkInstance.c().i()
    }
}
