/*
 * Shows the installed app's version name, version code and install time, and offers two buttons
 * that open web links and one that closes the screen. onCreate takes the binding from the base
 * class, fills the text views once in loadAppInfo, then wires the buttons. Nothing is refreshed
 * after that, so the values show the state at the moment the screen opened.
 */
package app.ixralix.iot.ui.notificationsetting

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.base.BaseActivity
import app.ixralix.iot.base.App
import app.ixralix.iot.databinding.ActivityAboutBinding
import app.res.StringRes
import java.io.File
import java.text.SimpleDateFormat

class AboutActivity : BaseActivity() {

    private lateinit var binding: ActivityAboutBinding

    override fun createBinding(): ViewBinding {
        return ActivityAboutBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast works only because createBinding returns an ActivityAboutBinding; the binding
        // must be assigned before loadAppInfo and bindClickListeners touch any view.
        binding = getViewBinding() as ActivityAboutBinding

        loadAppInfo()
        bindClickListeners()
    }

    /*
     *------------------------------------------------------------------
     * App Info (Version + Install Date)
     *------------------------------------------------------------------
     */
    private fun loadAppInfo() {
        // Both lookups and the file read share one try block, so a failure part way leaves the
        // views set before it filled and the later ones at their layout defaults.
        try {
            val packageInfo: PackageInfo =
                App.instance.packageManager.getPackageInfo(App.instance.packageName, 0)

            val applicationInfo: ApplicationInfo =
                App.instance.packageManager.getApplicationInfo(App.instance.packageName, 0)

            // 👉 Show Version Name
            binding.tvVersionName.text = packageInfo.versionName

            // 👉 Show Version Code
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvVersionCode.text = packageInfo.versionCode.toString()
            } else {
                binding.tvVersionCode.text = packageInfo.versionCode.toString()
            }

            // 👉 Get Install Date (last-modified time of the installed APK)
            val lastModifiedTimeMilli = File(applicationInfo.sourceDir).lastModified()

            // Uses the device's default locale and time zone, with day-month-year and a 24-hour
            // clock.
            val formattedDate = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(lastModifiedTimeMilli)

            binding.tvInstallDate.text = formattedDate

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
     *------------------------------------------------------------------
     * Click Listeners
     *------------------------------------------------------------------
     */
    private fun bindClickListeners() {
        binding.btnFirstLink.setOnClickListener { openFirstLink(it) }
        binding.btnSecondLink.setOnClickListener { openSecondLink(it) }
        binding.btnBack.setOnClickListener { closeActivity(it) }
    }

    /*
     *------------------------------------------------------------------
     * Click Methods
     *------------------------------------------------------------------
     */
    private fun openFirstLink(view: View) {
        // The URL comes from a string resource and is handed to whatever app handles ACTION_VIEW.
        // startActivity throws ActivityNotFoundException if no app can open it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringRes.firstLinkUrl)))
        startActivity(intent)
    }

    private fun openSecondLink(view: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringRes.secondLinkUrl)))
        startActivity(intent)
    }

    private fun closeActivity(view: View) {
        // Closes only this screen and returns to the one that opened it.
        finish()
    }
}
