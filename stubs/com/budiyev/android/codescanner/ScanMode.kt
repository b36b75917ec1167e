// Stand-in for com.budiyev.android:code-scanner's ScanMode (not served by the registry).
package com.budiyev.android.codescanner

enum class ScanMode { SINGLE, CONTINUOUS, PREVIEW }
