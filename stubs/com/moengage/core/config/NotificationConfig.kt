// Stand-in for the marketing SDK's (MoEngage, not served by the registry) notification
// configuration: the icons of the notifications it shows.
package com.moengage.core.config

class NotificationConfig(val smallIcon: Int, val largeIcon: Int)
