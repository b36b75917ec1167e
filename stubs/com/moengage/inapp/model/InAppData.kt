// Stand-in for the marketing SDK's (MoEngage, not served by the registry) in-app campaign data.
package com.moengage.inapp.model

class InAppData(val campaignId: String, val campaignName: String)
