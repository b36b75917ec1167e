// Stand-in for com.budiyev.android:code-scanner's DecodeCallback (not served by the registry).
package com.budiyev.android.codescanner

import com.google.zxing.Result

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}
