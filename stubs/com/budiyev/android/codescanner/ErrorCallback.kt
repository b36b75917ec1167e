// Stand-in for com.budiyev.android:code-scanner's ErrorCallback (not served by the registry).
package com.budiyev.android.codescanner

fun interface ErrorCallback {
    fun onError(thrown: Throwable)
}
