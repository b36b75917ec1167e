// Stand-in for the marketing SDK's (MoEngage, not served by the registry) FCM helper: it keeps the
// token listeners (no token is fetched on this host).
package com.moengage.firebase

import com.moengage.pushbase.listener.TokenAvailableListener

class MoEFireBaseHelper private constructor() {
    private val tokenListeners = mutableListOf<TokenAvailableListener>()

    fun addTokenListener(listener: TokenAvailableListener) { tokenListeners.add(listener) }

    companion object {
        private val instance = MoEFireBaseHelper()

        @JvmStatic
        fun getInstance(): MoEFireBaseHelper = instance
    }
}
