// Stand-in for com.budiyev.android:code-scanner's AutoFocusMode (not served by the registry).
package com.budiyev.android.codescanner

enum class AutoFocusMode { SAFE, CONTINUOUS }
