// Stand-in for the marketing SDK's (MoEngage, not served by the registry) in-app click data: the
// campaign and the navigation it asks for.
package com.moengage.inapp.model

class ClickData(val inAppData: InAppData, val navigationType: String, val navigationUrl: String)
