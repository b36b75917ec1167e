/*
 * Loads an optional card handler by reflection the first time the object is accessed, and passes
 * the instance to b_2.a. The other entry points accept a context, an SDK instance and adapters but
 * do no work, except syncCampaignsIfRequired, which only reads the remote card config.
 */
package card

import Q5.Logger
import R5.SdkInstance
import android.content.Context
import android.support.v4.media.session.b_2
import m6.DbAdapter

object CardManager {

    init {
        loadHandler()
    }

    // Fails when the card module is not on the classpath.
    private fun loadHandler() {
        // Catching Throwable swallows a missing class or a failed no-argument construction here,
        // so initializing the object does not fail.
        try {
            val cardClass: Any =
                Class.forName("com.moengage.cards.core.internal.CardHandlerImpl").newInstance()
            b_2.a(cardClass)
        } catch (e: Throwable) {
            Logger.print(3) { "Core_CardManager loadHandler() : Card module not found." }
        }
    }

    fun initialize(context: Context) {
    }

    fun onSdkStart(context: Context, sdkInstance: SdkInstance) {
    }

    fun migrateStorage(
        context: Context,
        unencryptedSdkInstance: SdkInstance,
        encryptedSdkInstance: SdkInstance,
        unencryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter
    ) {
    }

    fun onSdkStop(context: Context, sdkInstance: SdkInstance) {
    }

    fun syncCampaignsIfRequired(context: Context, sdkInstance: SdkInstance) {
        try {
            sdkInstance.getRemoteConfig().getCardConfig().isSyncEnabled()
        } catch (t: Throwable) {
            // Any failure while reading the config is logged through the instance's logger and is
            // not rethrown.
            sdkInstance.logger.log(1, t, { "Core_CardManager syncCampaignsIfRequired(): " })
        }
    }
}
