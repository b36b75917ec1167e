// Stand-in for the marketing SDK's (MoEngage, not served by the registry) entry point: the
// builder of its configuration, and the default instance once initialised. The other stand-in
// classes keep data only while an instance is initialised, as the SDK drops calls before that.
package com.moengage.core

import android.app.Application
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.InAppConfig
import com.moengage.core.config.NotificationConfig

class MoEngage private constructor(builder: Builder) {
    val application: Application = builder.application
    val appId: String = builder.appId
    val dataCenter: DataCenter = builder.dataCenter
    val inAppConfig: InAppConfig? = builder.inAppConfig
    val notificationConfig: NotificationConfig? = builder.notificationConfig
    val fcmConfig: FcmConfig? = builder.fcmConfig

    class Builder(internal val application: Application, internal val appId: String) {
        internal var dataCenter = DataCenter.DATA_CENTER_1
        internal var inAppConfig: InAppConfig? = null
        internal var notificationConfig: NotificationConfig? = null
        internal var fcmConfig: FcmConfig? = null

        fun configureInApps(config: InAppConfig) = apply { inAppConfig = config }
        fun setDataCenter(dataCenter: DataCenter) = apply { this.dataCenter = dataCenter }
        fun configureNotificationMetaData(config: NotificationConfig) = apply { notificationConfig = config }
        fun configureFcm(config: FcmConfig) = apply { fcmConfig = config }
        fun build(): MoEngage {
            require(appId.isNotBlank()) { "App id cannot be empty" }
            return MoEngage(this)
        }
    }

    companion object {
        @Volatile
        var defaultInstance: MoEngage? = null
            private set

        @JvmStatic
        fun initialiseDefaultInstance(moEngage: MoEngage) {
            defaultInstance = moEngage
        }
    }
}
