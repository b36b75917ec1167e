// Stand-in for the marketing SDK's (MoEngage, not served by the registry) in-app life-cycle
// listener.
package com.moengage.inapp.listeners

import com.moengage.inapp.model.InAppData

interface InAppLifeCycleListener {
    fun onShown(inAppData: InAppData)
    fun onDismiss(inAppData: InAppData)
}
