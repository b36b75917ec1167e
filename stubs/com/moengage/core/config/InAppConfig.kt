// Stand-in for the marketing SDK's (MoEngage, not served by the registry) in-app configuration:
// the activities on which no in-app is shown.
package com.moengage.core.config

class InAppConfig(val optedOutActivities: Set<Class<*>>)
