// Stand-in for com.budiyev.android:code-scanner's CodeScanner (not served by the registry). No
// camera or decoder runs on this host: a scan is handed in with CodeScanner.deliverScan (by a test
// or the start) and goes to the scanner whose preview is running, as a zxing Result, following
// the scan mode (SINGLE stops the preview after one code, PREVIEW decodes nothing). A scan handed
// in while no preview runs waits for the next startPreview.
package com.budiyev.android.codescanner

import android.content.Context
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

class CodeScanner(private val context: Context, val scannerView: CodeScannerView) {

    private var cameraId: Int = CAMERA_BACK
    private var scanFormats: List<BarcodeFormat> = ALL_FORMATS
    private var focusMode: AutoFocusMode = AutoFocusMode.SAFE
    private var mode: ScanMode = ScanMode.SINGLE
    private var autoFocus: Boolean = true
    private var flash: Boolean = false
    var isPreviewActive: Boolean = false
        private set
    private var decodeCallback: DecodeCallback? = null
    private var errorCallback: ErrorCallback? = null

    init {
        active = this
    }

    fun setCamera(camera: Int) { cameraId = camera }
    fun setFormats(formats: List<BarcodeFormat>) { scanFormats = formats }
    fun setAutoFocusMode(mode: AutoFocusMode) { focusMode = mode }
    fun setScanMode(mode: ScanMode) { this.mode = mode }
    fun setAutoFocusEnabled(enabled: Boolean) { autoFocus = enabled }
    fun setFlashEnabled(enabled: Boolean) { flash = enabled }
    fun setDecodeCallback(callback: DecodeCallback?) { decodeCallback = callback }
    fun setErrorCallback(callback: ErrorCallback?) { errorCallback = callback }

    fun startPreview() {
        active = this
        isPreviewActive = true
        while (isPreviewActive && mode != ScanMode.PREVIEW && pending.isNotEmpty()) {
            decode(pending.removeAt(0))
        }
    }

    fun stopPreview() {
        isPreviewActive = false
    }

    fun releaseResources() {
        isPreviewActive = false
        if (active === this) active = null
    }

    private fun decode(scan: Pair<String, BarcodeFormat>) {
        if (scan.second !in scanFormats) {
            errorCallback?.onError(IllegalArgumentException("Format ${scan.second} is not scanned"))
            return
        }
        if (mode == ScanMode.SINGLE) isPreviewActive = false
        decodeCallback?.onDecoded(Result(scan.first, null, null, scan.second))
    }

    companion object {
        const val CAMERA_BACK = -1
        const val CAMERA_FRONT = -2

        @JvmField
        val ALL_FORMATS: List<BarcodeFormat> = BarcodeFormat.values().toList()

        private var active: CodeScanner? = null
        private val pending = mutableListOf<Pair<String, BarcodeFormat>>()

        /** Hands a scanned code to the running scanner, or keeps it for the next preview. */
        @JvmStatic
        @JvmOverloads
        fun deliverScan(text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE) {
            val scanner = active
            if (scanner != null && scanner.isPreviewActive && scanner.mode != ScanMode.PREVIEW) {
                scanner.decode(text to format)
            } else {
                pending.add(text to format)
            }
        }
    }
}
