// Stand-in for com.budiyev.android:code-scanner's CodeScannerView (not served by the registry):
// the frame the camera preview would fill. No camera runs here; CodeScanner receives scans
// through CodeScanner.deliverScan.
package com.budiyev.android.codescanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CodeScannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
