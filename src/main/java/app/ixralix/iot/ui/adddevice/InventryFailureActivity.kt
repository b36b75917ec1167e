/*
 * Shows a failure screen for a device, using the serial number and category passed in the
 * launching intent's extras. onCreate reads the extras, then sets the title, image and help-link
 * styling for the category. It then wires up three controls: back finishes the activity, the copy
 * button hands a number string resource to AppUtils' chat opener, and the help link navigates to
 * NeedHelpActivity.
 */
package app.ixralix.iot.ui.adddevice

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.R
import app.ixralix.iot.databinding.ActivityInventryFailureBinding
import app.util.AppUtils
import app.util.ViewUtils

class InventryFailureActivity : BaseActivity() {

   private lateinit var ui: ActivityInventryFailureBinding


    /**
     * These keep their empty defaults when the intent carries no extras.
     */
    private var serialNumber: String = ""
    private var category: String = ""

    override fun createBinding(): ViewBinding {
        return ActivityInventryFailureBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ui must be assigned here, before populateViews and setupClickListeners, since both read
        // it.
        ui = binding as ActivityInventryFailureBinding

        populateViews()
        setupClickListeners()
    }

    private fun populateViews() {
        // Get serial number from intent
        intent.extras?.let {
            // The key comes from AppConfig; a missing key yields the text "null" because toString
            // is called on a nullable String.
            serialNumber = it.getString(AppConfig.instance.pendingAction).toString()
            category = it.getString("category").toString()
        }

        ui.tvSerialNumber.text = "SN - $serialNumber"

        // Set content based on category
        when (category) {
            "car" -> {
                ui.tvTitle.text = "Car GPS Tracker"
                ui.ivDevice.setImageResource(R.drawable.ic_vehicle_tracker)
                ViewUtils.styleNeedHelp(ui.tvNeedHelp)
            }
            "motorcycle" -> {
                ui.tvTitle.text = "Bike GPS Tracker"
                ui.ivDevice.setImageResource(R.drawable.ic_vehicle_tracker)
                ViewUtils.styleNeedHelp(ui.tvNeedHelp)
            }
            "wireless" -> {
                ui.tvTitle.text = "Wireless GPS Tracker"
                ui.ivDevice.setImageResource(R.drawable.ic_wireless_tracker)
                ViewUtils.styleNeedHelpWireless(ui.tvNeedHelp)
            }
        }
    }

    private fun setupClickListeners() {
        ui.btnBack.setOnClickListener { finishActivity(it) }
        ui.btnCopy.setOnClickListener { copyQuboNumber(it) }
        ui.tvNeedHelp.setOnClickListener { openNeedHelp(it) }
    }

    private fun finishActivity(view: View) {
        finish()
    }

    private fun copyQuboNumber(view: View) {
       AppUtils.instance.openWhatsappChat(getString(R.string.qubo_number),this)
    }

    private fun openNeedHelp(view: View) {
        navigateTo(NeedHelpActivity::class.java)
    }
}
