/*
 * Runs a camera code scanner for adding a device and checks the scanned serial against the device
 * category passed in by the caller. The preview starts in onResume only when the camera permission
 * is held, and it is released in onPause. A decoded code, or text typed after tapping labelTwo,
 * opens the serial dialog. That dialog's verify action calls fetchLifecycleState, and the
 * lifecycleState observer then shows the connected dialog, opens the failure screen or shows a
 * toast. The connected dialog's continue action opens the detail screen with the serial and
 * category, and closing the serial dialog restarts the preview.
 */
package app.ixralix.iot.ui.adddevice

import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.ui.binding.ScannerLayoutBinding
import app.base.AppConfig
import app.base.BaseActivity
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.ScanMode
import listener.ItemAction
import listener.ItemActionListener
import app.res.StringRes
import app.util.AppUtils
import app.util.DialogManager
import app.util.PermissionHelper
import app.account.viewmodel.IotViewModel

class ScannerNewActivity : BaseActivity(), ItemActionListener {
    private lateinit var ui: ScannerLayoutBinding
    private val viewModel: IotViewModel by viewModels()
    private var codeScanner: CodeScanner? = null
    /**
     * The last scanned or verified serial, written by the decode callback and by
     * DIALOG_SERIAL_VERIFY, and read when the observer builds the connected dialog or the failure
     * bundle.
     */
    var scanResult = ""
        private set
    /**
     * Stays empty without a "category" extra; no product-code case then matches, so every non-null
     * lifecycleState leads to the wrong-category toast.
     */
    private var category = ""
    /**
     * Once this is set, checkCameraPermission stops asking for the rest of this instance, so the
     * preview cannot start again until the activity is recreated.
     */
    private var cameraPermissionDenied = false

    override fun createBinding(): ViewBinding {
        return ScannerLayoutBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = getBinding() as ScannerLayoutBinding
        setupScanner()
        setupButtons()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        startScannerIfPermitted()
    }

    override fun onPause() {
        super.onPause()
        codeScanner?.releaseResources()
    }

    private fun setupScanner() {
        intent.extras?.let { bundle ->
            category = bundle.getString("category", "")
        }

        codeScanner = CodeScanner(this, ui.scannerView).apply {
            setCamera(CodeScanner.CAMERA_BACK)
        }

        codeScanner?.setFormats(CodeScanner.ALL_FORMATS)
        codeScanner?.setAutoFocusMode(AutoFocusMode.SAFE)
        // With single scan mode each preview gives one result; startPreview is called again
        // explicitly on DIALOG_SERIAL_CLOSE.
        codeScanner?.setScanMode(ScanMode.SINGLE)
        codeScanner?.setAutoFocusEnabled(true)
        codeScanner?.setFlashEnabled(false)

        // The library may call this off the main thread, so the state change and dialog work are
        // posted with runOnUiThread; the preview is stopped while the dialog is open.
        codeScanner?.setDecodeCallback { result ->
            runOnUiThread {
                scanResult = result.text
                codeScanner?.stopPreview()
                DialogManager.showSerialDialog(this@ScannerNewActivity, this, scanResult)
            }
        }

        // Any camera or decoder error shows its message and closes the screen.
        codeScanner?.setErrorCallback { error ->
            runOnUiThread {
                AppUtils.showToast("Error: ${error.message}")
                finish()
            }
        }
    }

    private fun checkCameraPermission(): Boolean {
        if (!PermissionHelper.hasCameraPermission()) {
            if (cameraPermissionDenied) {
                return false
            }
            PermissionHelper.requestCameraPermission(this, object : PermissionHelper.GrantListener {
                override fun onGranted() {
                }
            }, object : PermissionHelper.DenyListener {
                override fun onDenied() {
                    cameraPermissionDenied = true
                }
            })
            // Returns false right after requesting, so startPreview is not reached. It runs only on a later
            // onResume once the check passes.
            return false
        }
        return true
    }

    private fun startScannerIfPermitted() {
        if (checkCameraPermission()) {
            codeScanner?.startPreview()
        }
    }

    private fun setupButtons() {
        ui.labelTwo.setOnClickListener {
            codeScanner?.stopPreview()
            // Manual entry opens the same dialog with no serial filled in.
            DialogManager.showSerialDialog(this, this, "")
        }

        ui.container.setOnClickListener {
            finish()
        }
    }

    private fun observeViewModel() {
        viewModel.lifecycleState.observe(this) { response ->
            dismissLoadingDialog()
            if (response.lifecycleState != null) {
                // For example, product code "quboBikeTr" with category "motorcycle" shows the
                // connected dialog, but the same code with "car" shows the toast. A null
                // productCode never matches, because the nullable equals returns false against a
                // non-null literal.
                if ((response.productCode?.equals("QuboTr") == true && category == "car") ||
                    (response.productCode.equals("quboBikeTr") && category == "motorcycle") ||
                    (response.productCode.equals("quboWLTr") && category == "wireless")) {
                    DialogManager.dialogSerialVerify.dismiss()
                    DialogManager.showDeviceConnectedDialog(this, this, scanResult, category)
                } else {
                    AppUtils.showToast(getString(StringRes.wrong_device_category))
                }
            } else if (response.code.equals("USC003")) {
                val bundle = Bundle()
                bundle.putString(AppConfig.pendingAction, scanResult)
                bundle.putString("category", category)
                navigateWithOptionalBundle(InventryFailureActivity::class.java, bundle)
            } else {
                AppUtils.showToast(response.message.toString())
            }
        }

        viewModel.errors.observe(this) { error ->
            dismissLoadingDialog()
            // Shows only the first entry of the error message list.
            AppUtils.showToast(error.message?.get(0))
        }
    }

    override fun onItemAction(data: Any, type: ItemAction) {
        super.onItemAction(data, type)
        // The cast runs before the action type is checked, so every action delivered here must
        // carry a String.
        val receivedScan = data as String
        when (type) {
            ItemAction.DIALOG_SERIAL_VERIFY -> {
                scanResult = receivedScan
                verifySerial(receivedScan)
            }
            ItemAction.DIALOG_DEVICE_CONNECTED_CONTINUE -> {
                val bundle = Bundle()
                // The detail screen receives the serial under the key "Scan result", not under
                // AppConfig.pendingAction.
                bundle.putString("Scan result", receivedScan)
                bundle.putString("category", category)
                navigateWithOptionalBundle(AddDeviceDetailNewActivity::class.java, bundle)
            }
            ItemAction.DIALOG_SERIAL_CLOSE -> {
                // This restarts the preview that the decode callback or the labelTwo tap stopped.
                codeScanner?.startPreview()
            }
            else -> {
            }
        }
    }

    private fun verifySerial(serial: String) {
        // Without a network no request is sent and nothing else happens here.
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchLifecycleState(serial)
        }
    }
}
