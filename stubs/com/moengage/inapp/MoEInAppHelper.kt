// Stand-in for the marketing SDK's (MoEngage, not served by the registry) in-app helper. No
// campaign server is reached, so no in-app ever arrives: it keeps the listeners the app registers.
package com.moengage.inapp

import com.moengage.inapp.listeners.InAppLifeCycleListener
import com.moengage.inapp.listeners.OnClickActionListener
import com.moengage.inapp.listeners.SelfHandledAvailableListener

class MoEInAppHelper private constructor() {
    private val lifeCycleListeners = mutableListOf<InAppLifeCycleListener>()
    private var clickActionListener: OnClickActionListener? = null
    private var selfHandledListener: SelfHandledAvailableListener? = null

    fun addInAppLifeCycleListener(listener: InAppLifeCycleListener) {
        if (listener !in lifeCycleListeners) lifeCycleListeners.add(listener)
    }

    fun setClickActionListener(listener: OnClickActionListener) { clickActionListener = listener }

    fun setSelfHandledListener(listener: SelfHandledAvailableListener) { selfHandledListener = listener }

    companion object {
        private val instance = MoEInAppHelper()

        @JvmStatic
        fun getInstance(): MoEInAppHelper = instance
    }
}
