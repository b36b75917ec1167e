// Stand-in for the marketing SDK's (MoEngage inbox, not served by the registry) navigation kinds.
package com.moengage.inbox.core.model.actions

enum class NavigationType { SCREEN_NAME, DEEP_LINKING, RICH_LANDING }
