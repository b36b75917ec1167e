// Stand-in for the marketing SDK's (MoEngage, not served by the registry) push-token listener.
package com.moengage.pushbase.listener

import com.moengage.pushbase.model.Token

fun interface TokenAvailableListener {
    fun onTokenAvailable(token: Token)
}
