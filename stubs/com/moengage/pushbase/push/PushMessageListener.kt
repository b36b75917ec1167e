// Stand-in for the marketing SDK's (MoEngage, not served by the registry) push message listener,
// the class an app extends to hear of the SDK's pushes.
package com.moengage.pushbase.push

import android.content.Context
import android.os.Bundle

open class PushMessageListener {
    open fun onNotificationReceived(context: Context, payload: Bundle) {}
}
