// Stand-in for the marketing SDK's (MoEngage inbox, not served by the registry) message media.
package com.moengage.inbox.core.model

class MediaContent(val mediaType: String, val url: String)
