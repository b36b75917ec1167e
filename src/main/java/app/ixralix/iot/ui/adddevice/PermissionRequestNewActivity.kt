/*
 * Shows a screen that asks for contacts and call permissions and then hands a result back to the
 * screen that launched it. The "type" extra is read once in onCreate, and the permission check
 * runs on every onStart, so coming back to this screen can prompt again. Confirm returns RESULT_OK
 * with the same "type" whether or not the permissions were granted, while cancel finishes without
 * setting a result.
 */
package app.ixralix.iot.ui.adddevice

import android.content.Intent
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivityPermissionRequestNewBinding
import app.base.BaseActivity
import app.util.PermissionHelper

class PermissionRequestNewActivity : BaseActivity() {
    private lateinit var ui: ActivityPermissionRequestNewBinding
    /**
     * Stays empty when the launching intent has no "type" extra, and is sent back unchanged on
     * confirm.
     */
    private var type = ""

    override fun createBinding(): ViewBinding {
        return ActivityPermissionRequestNewBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = getBinding() as ActivityPermissionRequestNewBinding
        readTypeFromIntent()
        setupClickListeners()
    }

    override fun onStart() {
        super.onStart()
        checkPermissionOnStart()
    }

    private fun readTypeFromIntent() {
        intent.extras?.let { bundle ->
            type = bundle.getString("type", "")
        }
    }

    private fun setupClickListeners() {
        ui.btnCancel.setOnClickListener {
            finish()
        }

        ui.btnConfirm.setOnClickListener {
            val data = Intent()
            data.putExtra("type", type)
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * Returns true only when both permissions are already held; after sending a request it returns
     * false at once, and the empty grant callback does nothing more.
     */
    private fun requestPermissionIfNeeded(): Boolean {
        // already granted?
        if (PermissionHelper.hasContactsAndCallPermissions()) {
            return true
        }

        // Request permissions if not granted
        PermissionHelper.requestContactsAndCallPermissions(this, object : PermissionHelper.GrantListener {
            override fun onGranted() {
            }
        })

        return false
    }

    private fun checkPermissionOnStart() {
        requestPermissionIfNeeded()
    }
}
