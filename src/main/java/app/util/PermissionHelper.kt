/*
 * Wraps Android runtime-permission checks and Dexter permission requests behind one object, plus
 * helpers for VPN consent, location providers and the settings screens. Each request method picks
 * its permissions and hands them to one of four Dexter request chains that differ only in the
 * listener attached. The two multi-permission listeners call the GrantListener only when every
 * permission is granted. The three single-permission listeners call it on grant but react to
 * rationale and denial with different dialogs. Most has methods query
 * ContextCompat.checkSelfPermission with the context from App.getInstance() and need no activity;
 * appContext is the only shared state and only getInstance writes it.
 */
package app.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.net.VpnService
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import app.ixralix.iot.base.App
import app.res.StringRes
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener

object PermissionHelper {

    /**
     * Set from context.applicationContext, so the activity passed to getInstance is not itself
     * stored; it stays null until getInstance runs, and while it is null isVpnPermissionAvailable
     * reads false.
     */
    private var appContext: Context? = null

    /**
     * Returns the same object every time, but each call overwrites appContext, so the context from
     * the most recent caller is the one kept.
     */
    fun getInstance(context: Context): PermissionHelper {
        appContext = context.applicationContext
        return this
    }

    /**
     * True once the user has allowed this app's VPN connection (or no consent is needed).
     */
    val isVpnPermissionAvailable: Boolean
        get() = appContext?.let { VpnService.prepare(it) == null } ?: false

    /**
     * Camera flow: a rationale request shows a generic dialog that can open app settings, a denial
     * goes straight to onPermissionDeniedListener with no dialog, and a grant goes to
     * onPermissionGrantListener.
     */
    fun requestCameraPermission(
        activity: BaseActivity,
        onPermissionGrantListener: GrantListener,
        onPermissionDeniedListener: DenyListener
    ) {
        requestPermissionWithDenial(activity, android.Manifest.permission.CAMERA, onPermissionGrantListener, onPermissionDeniedListener)
    }

    /**
     * Lambda overload that wraps the two functions in GrantListener and DenyListener objects and
     * delegates to the listener version above.
     */
    fun requestCameraPermission(activity: BaseActivity, onGranted: () -> Unit, onDenied: () -> Unit) =
        requestCameraPermission(activity, object : GrantListener {
            override fun onGranted() = onGranted()
        }, object : DenyListener {
            override fun onDenied() = onDenied()
        })

    /**
     * The contact-permission text is shown both when Android asks for a rationale and after a
     * denial; the grant listener runs only when the permission is granted.
     */
    fun requestContactsPermission(
        activity: BaseActivity,
        onPermissionGrantListener: GrantListener
    ) {
        val message = activity.getString(StringRes.contact_permission_message)
        requestPermissionWithRationale(activity, android.Manifest.permission.READ_CONTACTS, onPermissionGrantListener, message)
    }

    /**
     * WRITE_CONTACTS and CALL_PHONE are requested together; the callback runs only if both are
     * granted, and a partial or full denial gives no callback and no dialog.
     */
    fun requestContactsAndCallPermissions(
        activity: BaseActivity,
        onPermissionGrantListener: GrantListener
    ) {
        val permissions = ArrayList<String>()
        permissions.add(android.Manifest.permission.WRITE_CONTACTS)
        permissions.add(android.Manifest.permission.CALL_PHONE)

        requestMultiplePermissionsQuietly(activity, permissions, onPermissionGrantListener)
    }

    /**
     * Both storage permissions go through the multi-permission chain, so onPermissionGrantListener
     * runs only when the report shows both granted, otherwise nothing is called.
     */
    fun requestStoragePermissions(
        activity: BaseActivity,
        onPermissionGrantListener: GrantListener
    ) {
        val permissions = ArrayList<String>()
        permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)

        requestMultiplePermissions(activity, permissions, onPermissionGrantListener)
    }

    /**
     * Fine location uses the settings-redirect flow, where a rationale is skipped and the request
     * goes on, while a denial shows a dialog offering the app settings screen.
     */
    fun requestFineLocationPermission(
        activity: BaseActivity,
        onPermissionGrantListener: GrantListener
    ) {
        requestPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION, onPermissionGrantListener)
    }

    /**
     * Same flow as requestContactsPermission, with the call-phone text in both the rationale and
     * the denial dialog.
     */
    fun requestCallPhonePermission(
        activity: BaseActivity,
        onPermissionGrantListener: GrantListener
    ) {
        val message = activity.getString(StringRes.call_phone_permission_message)
        requestPermissionWithRationale(activity, android.Manifest.permission.CALL_PHONE, onPermissionGrantListener, message)
    }

    /**
     * POST_NOTIFICATIONS is passed as a one-item list to the quiet multi-permission chain, so the
     * callback fires only on grant and a denial shows nothing.
     */
    fun requestNotificationPermission(
        activity: BaseActivity,
        onPermissionGrantListener: GrantListener
    ) {
        val permissions = ArrayList<String>()
        permissions.add(android.Manifest.permission.POST_NOTIFICATIONS)

        requestMultiplePermissionsQuietly(activity, permissions, onPermissionGrantListener)
    }

    /**
     * The single permission is wrapped in an array because hasAllPermissions returns true only
     * when at least one entry was checked and granted.
     */
    fun hasNotificationPermission(): Boolean {
        return hasAllPermissions(App.getInstance(), arrayOf(android.Manifest.permission.POST_NOTIFICATIONS))
    }

    /**
     * True when either provider is on; for example, with GPS off and network location on it still
     * returns true.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            App.getInstance(),
            android.Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasContactsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            App.getInstance(),
            android.Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Both permissions must be granted; the CALL_PHONE check runs only if WRITE_CONTACTS passes,
     * because && short-circuits.
     */
    fun hasContactsAndCallPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            App.getInstance(),
            android.Manifest.permission.WRITE_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    App.getInstance(),
                    android.Manifest.permission.CALL_PHONE
                ) == PackageManager.PERMISSION_GRANTED
    }

    // An empty permission array counts as not granted.
    fun hasAllPermissions(activity: Context, permission: Array<String>): Boolean {
        // checked becomes true only after a permission passes, so for CAMERA granted and
        // CALL_PHONE denied the loop returns false on the second entry, and with both granted it
        // returns true.
        var checked = false
        for (permissionName in permission) {
            if (ContextCompat.checkSelfPermission(activity, permissionName) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
            checked = true
        }
        return checked
    }

    fun hasFineLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            App.getInstance(),
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasCallPhonePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            App.getInstance(),
            android.Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * READ_EXTERNAL_STORAGE is checked first, then WRITE_EXTERNAL_STORAGE; both must be granted
     * for true.
     */
    fun hasStoragePermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            App.getInstance(),
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    App.getInstance(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
    }

    fun requestMultiplePermissions(
        activity: BaseActivity,
        permissions: List<String>,
        onPermissionGrantListener: GrantListener
    ) {
        // onSameThread has Dexter deliver the listener callbacks on the thread that called check.
        Dexter.withContext(activity)
            .withPermissions(permissions)
            .withListener(MultiplePermissionsGrantListener(onPermissionGrantListener))
            .onSameThread()
            .check()
    }

    /**
     * The only request chain that reports a denial to a DenyListener, through
     * RationalePermissionListener.
     */
    fun requestPermissionWithDenial(
        activity: BaseActivity,
        permission: String,
        onPermissionGrantListener: GrantListener,
        onPermissionDeniedListener: DenyListener
    ) {
        Dexter.withContext(activity)
            .withPermission(permission)
            .withListener(RationalePermissionListener(onPermissionGrantListener, onPermissionDeniedListener, activity))
            .onSameThread()
            .check()
    }

    /**
     * The message is reused by MessagePermissionListener for both its rationale dialog and its
     * post-denial dialog.
     */
    fun requestPermissionWithRationale(
        activity: BaseActivity,
        permission: String,
        onPermissionGrantListener: GrantListener,
        message: String
    ) {
        Dexter.withContext(activity)
            .withPermission(permission)
            .withListener(MessagePermissionListener(onPermissionGrantListener, activity, message))
            .onSameThread()
            .check()
    }

    /**
     * Single-permission request whose listener skips the rationale and offers app settings after a
     * denial.
     */
    fun requestPermission(
        activity: BaseActivity,
        permission: String,
        onPermissionGrantListener: GrantListener
    ) {
        Dexter.withContext(activity)
            .withPermission(permission)
            .withListener(SettingsRedirectPermissionListener(onPermissionGrantListener, activity))
            .onSameThread()
            .check()
    }

    /**
     * Reacts the same way as requestMultiplePermissions: the grant callback on a full grant,
     * nothing otherwise.
     */
    fun requestMultiplePermissionsQuietly(
        activity: BaseActivity,
        permissions: List<String>,
        onPermissionGrantListener: GrantListener
    ) {
        Dexter.withContext(activity)
            .withPermissions(permissions)
            .withListener(MultiplePermissionsCheckListener(onPermissionGrantListener))
            .onSameThread()
            .check()
    }

    fun showLocationSettingsDialog(context: Context) {
        // Non-cancelable with only a positive button, so back press or a tap outside does not
        // close it; the button opens the system location source settings.
        AlertDialog.Builder(context)
            .setTitle(context.getString(StringRes.location_dialog_title))
            .setMessage(context.getString(StringRes.location_dialog_message))
            .setCancelable(false)
            .setPositiveButton(context.getString(StringRes.location_settings_button)) { _, _ ->
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .show()
    }

    /**
     * Calls onGranted only when every requested permission is granted; any denial leaves the
     * caller without a callback.
     */
    private class MultiplePermissionsGrantListener(private val onPermissionGrantListener: GrantListener) :
        MultiplePermissionsListener {
        override fun onPermissionRationaleShouldBeShown(
            permissions: MutableList<PermissionRequest>,
            token: PermissionToken
        ) {
            // Dexter holds the request until the token is continued or cancelled, so continuing
            // here goes straight on without explaining anything to the user.
            token.continuePermissionRequest()
        }

        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
            if (report.areAllPermissionsGranted()) {
                onPermissionGrantListener.onGranted()
            }
            report.isAnyPermissionPermanentlyDenied
        }
    }

    private class MultiplePermissionsCheckListener(private val onPermissionGrantListener: GrantListener) :
        MultiplePermissionsListener {
        override fun onPermissionRationaleShouldBeShown(
            permissions: MutableList<PermissionRequest>,
            token: PermissionToken
        ) {
            token.continuePermissionRequest()
        }

        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
            if (report.areAllPermissionsGranted()) {
                onPermissionGrantListener.onGranted()
            }
            report.isAnyPermissionPermanentlyDenied
        }
    }

    /**
     * On rationale it shows a generic dialog; on denial it calls the DenyListener without any
     * dialog.
     */
    private class RationalePermissionListener(
        private val onPermissionGrantListener: GrantListener,
        private val onPermissionDeniedListener: DenyListener,
        private val activity: BaseActivity
    ) : PermissionListener {
        override fun onPermissionDenied(response: PermissionDeniedResponse?) {
            onPermissionDeniedListener.onDenied()
        }

        override fun onPermissionGranted(response: PermissionGrantedResponse?) {
            onPermissionGrantListener.onGranted()
        }

        override fun onPermissionRationaleShouldBeShown(
            permission: PermissionRequest?,
            token: PermissionToken?
        ) {
            AlertDialog.Builder(activity)
                .setTitle(StringRes.permission_dialog_title)
                .setMessage(StringRes.permission_rationale_message)
                .setNegativeButton(
                    android.R.string.cancel
                ) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    // Cancelling the token ends the pending request; the cancel listener below
                    // does the same when the dialog is dismissed by back press or a tap outside.
                    token!!.cancelPermissionRequest()
                }
                .setPositiveButton(
                    android.R.string.ok
                ) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    // App settings are opened first, then the token is continued so Dexter goes on
                    // with the request.
                    openAppSettings(activity)
                    token!!.continuePermissionRequest()
                }
                .setOnCancelListener { token!!.cancelPermissionRequest() }
                .show()
        }
    }

    /**
     * Goes past the rationale without a dialog and, after a denial, only offers the app settings
     * screen; the caller gets no denial callback.
     */
    private class SettingsRedirectPermissionListener(
        private val onPermissionGrantListener: GrantListener,
        private val activity: BaseActivity
    ) : PermissionListener {
        override fun onPermissionDenied(response: PermissionDeniedResponse?) {
            AlertDialog.Builder(activity)
                .setTitle(StringRes.permission_dialog_title)
                .setMessage(StringRes.permission_settings_message)
                .setNegativeButton(
                    android.R.string.cancel
                ) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                .setPositiveButton(
                    android.R.string.ok
                ) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    openAppSettings(activity)
                }
                .show()
        }

        override fun onPermissionGranted(response: PermissionGrantedResponse?) {
            onPermissionGrantListener.onGranted()
        }

        override fun onPermissionRationaleShouldBeShown(
            permission: PermissionRequest?,
            token: PermissionToken?
        ) {
            // The !! throws if Dexter passes a null token.
            token!!.continuePermissionRequest()
        }
    }

    /**
     * Called only when a request ends with the permission, or all permissions, granted.
     */
    interface GrantListener {
        fun onGranted()
    }

    /**
     * Shows the caller's message in both the rationale dialog and the post-denial dialog, and
     * calls the grant listener only on grant.
     */
    private class MessagePermissionListener(
        private val onPermissionGrantListener: GrantListener,
        private val activity: BaseActivity,
        private val message: String
    ) : PermissionListener {
        override fun onPermissionDenied(response: PermissionDeniedResponse?) {
            AlertDialog.Builder(activity)
                .setTitle(StringRes.permission_dialog_title)
                .setMessage(message)
                .setNegativeButton(
                    android.R.string.cancel
                ) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                .setPositiveButton(
                    android.R.string.ok
                ) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    openAppSettings(activity)
                }
                .show()
        }

        override fun onPermissionGranted(response: PermissionGrantedResponse?) {
            onPermissionGrantListener.onGranted()
        }

        override fun onPermissionRationaleShouldBeShown(
            permission: PermissionRequest?,
            token: PermissionToken?
        ) {
            AlertDialog.Builder(activity)
                .setTitle(StringRes.permission_dialog_title)
                .setMessage(message)
                .setNegativeButton(
                    android.R.string.cancel
                ) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    // Ends the pending request, as does the cancel listener when the dialog is
                    // dismissed by back press or a tap outside.
                    token!!.cancelPermissionRequest()
                }
                .setPositiveButton(
                    android.R.string.ok
                ) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    openAppSettings(activity)
                    token!!.continuePermissionRequest()
                }
                .setOnCancelListener { token!!.cancelPermissionRequest() }
                .show()
        }
    }

    /**
     * Opens this app's details page in system settings through a package URI built from the
     * activity's package name; the result returns to the activity's onActivityResult with request
     * code 101.
     */
    private fun openAppSettings(activity: BaseActivity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        activity.startActivityForResult(intent, 101)
    }

    /**
     * Reached only through RationalePermissionListener when the user denies the permission.
     */
    interface DenyListener {
        fun onDenied()
    }
}
