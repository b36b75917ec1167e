// Stand-in for the marketing SDK's (MoEngage, not served by the registry) FCM configuration.
package com.moengage.core.config

class FcmConfig(val isRegistrationEnabled: Boolean)
