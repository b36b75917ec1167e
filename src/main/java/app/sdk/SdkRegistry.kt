package app.sdk

import android.content.Context
import campaign.Campaigns
import campaign.Segments
import config.SdkConfig
import core.SdkCore
import engine.EngineInstance
import factory.SdkFactory

/**
 * Singleton that caches the SDK core instance,
 * campaigns/segments per app id,
 * and the engine instance.
 */
object SdkRegistry {

    @Volatile
    private var sdkInstance: SdkCore? = null
    var appId: String? = null

    /**
     * Keyed by app id. A lookup returns null for an id that was never stored.
     */
    private val campaignsByApp = mutableMapOf<String, Campaigns>()
    private val segmentsByApp = mutableMapOf<String, Segments>()
    private var engine: EngineInstance? = null
    /**
     * Starts with the default config and can only be replaced inside this object.
     */
    var config: SdkConfig = SdkConfig.defaultConfig()
        private set

    /**
     * Get (or initialize) the SDK core instance.
     */
    fun getSdkInstance(context: Context): SdkCore {
        return sdkInstance ?: synchronized(SdkRegistry::class.java) {
            val sdk = sdkInstance ?: SdkFactory.createSdkCore(context)
            sdkInstance = sdk
            sdk
        }
    }

    /**
     * Get campaigns for a specific application ID.
     */
    fun getCampaigns(appId: String): Campaigns? {
        return campaignsByApp[appId]
    }

    fun getSegments(appId: String): Segments? {
        return segmentsByApp[appId]
    }

    fun getEngine(context: Context): EngineInstance {
        // Created on first use and cached. After setEngine(null), the next call creates a new one.
        return engine ?: SdkFactory.createEngine(context).also {
            engine = it
        }
    }

    /**
     * Never creates an engine. It stays null until getEngine or setEngine supplies one.
     */
    val engineInstance: EngineInstance?
        get() = engine

    fun setEngine(engine: EngineInstance?) {
        this.engine = engine
    }
}
