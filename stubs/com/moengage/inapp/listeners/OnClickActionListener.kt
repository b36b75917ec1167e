// Stand-in for the marketing SDK's (MoEngage, not served by the registry) in-app navigation
// listener; true means the app handled the navigation.
package com.moengage.inapp.listeners

import com.moengage.inapp.model.ClickData

fun interface OnClickActionListener {
    fun onClick(clickData: ClickData): Boolean
}
