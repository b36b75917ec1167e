// Stand-in for the marketing SDK's (MoEngage inbox, not served by the registry) message texts.
package com.moengage.inbox.core.model

class TextContent(val title: String, val message: String, val summary: String, val subtitle: String)
