/*
 * Drives a device-adding screen that fills a list from a bundled JSON file of supported devices.
 * Tapping a tracker row maps its position to a category and opens a permission screen for a
 * result. A returned type of wireless switches to the wireless steps, and any other OK result
 * shows the wired steps with an animation. Buttons then open a scanner screen that carries the
 * category, open a help screen, or show a cancel dialog. onCreate must assign the binding before
 * the intent and click setup, because both touch views.
 */
package app.ixralix.iot.ui.adddevice

import adapter.SupportedDeviceAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivityAddDeviceBinding
import app.ixralix.iot.model.commissiondevice.Devices
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.base.BaseActivity
import com.bumptech.glide.Glide
import app.util.gone
import app.util.invisible
import app.util.visible
import listener.ItemAction
import listener.ItemActionListener
import app.res.DrawableRes
import app.res.RawIds
import app.util.AppUtils
import app.util.DialogManager
import app.util.SpacingItemDecoration

class AddDeviceActivity : BaseActivity(), ItemActionListener {
    private lateinit var ui: ActivityAddDeviceBinding

    /**
     * Stays empty until a list row is picked, so the scanner extras and the wireless check in
     * onNeedHelpClick see an empty string before then.
     */
    private var category = ""
    private var devices: ArrayList<Devices> = arrayListOf()

    /**
     * Created as a field initializer because result launchers must be registered before the
     * activity reaches the started state.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            this.onPermissionResult(result)
        }

    fun showWiredFlow() {
        this.ui.tvSubTitle.gone()
        this.ui.rvDevice.gone()
        this.ui.tvSubTitle2.visible()
        this.ui.layoutGif.visible()
        // clearOnDetach lets Glide release the request when the image view is detached.
        Glide.with(this).load(Integer.valueOf(RawIds.addDeviceGif))
            .into(this.ui.ivGif)
            .clearOnDetach()
    }

    /**
     * The yes/no button pair stays out of this step and is revealed later by showGifStep.
     */
    fun showWirelessFlow() {
        this.ui.rvDevice.gone()
        this.ui.layoutBottom.visible()
        this.ui.tvSubTitle.gone()
        this.ui.rvDevice.gone()
        this.ui.tvSubTitle2.visible()
        this.ui.ivDevice2.visible()
        this.ui.btnContinue.visible()
    }

    /**
     * With extras, only a Source of FromController changes anything, hiding the back card. With no
     * extras at all, the back card shows and skip hides. Devices load in every case.
     */
    private fun applyIntentSource() {
        val extras = this.getIntent().getExtras()
        if (extras != null) {
            if (extras.getString("Source") == "FromController") {
                this.ui.cardBack.invisible()
            }
        } else {
            this.ui.cardBack.visible()
            this.ui.tvSkip.gone()
        }
        this.loadDevices()
    }

    private fun setupClickListeners() {
        this.ui.tvSkip.setOnClickListener { view ->
            this.onSkipClick(view)
        }
        this.ui.cardBack.setOnClickListener { view ->
            this.onBackClick(view)
        }
        this.ui.btnYes.setOnClickListener { view ->
            this.onScanClick(view)
        }
        this.ui.btnNo.setOnClickListener { view ->
            this.onAddDeviceClick(view)
        }
        this.ui.btnContinue.setOnClickListener { view ->
            this.showGifStep(view)
        }
        this.ui.btnYes2.setOnClickListener { view ->
            this.onContinueClick(view)
        }
        this.ui.btnNo2.setOnClickListener { view ->
            this.onNeedHelpClick(view)
        }
        this.ui.layoutBottom.setOnClickListener { view ->
            this.onHelpClick(view)
        }
    }

    private fun onSkipClick(view: View) {
        navigateTo(DashboardActivity::class.java)
        finish()
    }

    /**
     * Resets the screen to the list. It reloads the JSON and builds a new adapter through
     * loadDevices.
     */
    private fun showDeviceList() {
        this.ui.layoutBottom.gone()
        this.ui.tvSubTitle2.gone()
        this.ui.tvSubTitle.visible()
        this.ui.layoutGif.gone()
        this.ui.ivDevice2.gone()
        this.ui.btnYes2.gone()
        this.ui.btnNo2.gone()
        this.ui.rvDevice.visible()
        this.loadDevices()
    }

    private fun onPermissionResult(result: ActivityResult) {
        // Any result other than RESULT_OK leaves the screen unchanged.
        if (result.getResultCode() == RESULT_OK) {
            val data = result.getData()
            val string =
                (if (data != null) data.getExtras() else null)?.getString("type")
            // The String? equals extension returns false for a null receiver, so a missing extra
            // falls to the wired flow. Because the match ignores case, a value of "Wireless" also
            // picks the wireless flow.
            if (string.equals("wireless", false)) {
                this.showWirelessFlow()
            } else {
                this.showWiredFlow()
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onScanClick(view: View) {
        val bundle = Bundle()
        bundle.putString("category", this.category)
        navigateWithOptionalBundle(ScannerNewActivity::class.java, bundle)
    }

    private fun onAddDeviceClick(view: View) {
        DialogManager.showCancelDialog(this, this)
    }

    private fun showGifStep(view: View) {
        this.ui.ivDevice2.setImageResource(DrawableRes.wirelessDeviceStep)
        this.ui.btnContinue.gone()
        this.ui.btnYes2.visible()
        this.ui.btnNo2.visible()
    }

    /**
     * Behaves exactly like onScanClick, so both paths reach the scanner with the same category.
     */
    private fun onContinueClick(view: View) {
        val bundle = Bundle()
        bundle.putString("category", this.category)
        navigateWithOptionalBundle(ScannerNewActivity::class.java, bundle)
    }

    private fun onNeedHelpClick(view: View) {
        // Only the wireless category gets the help screen. Car, motorcycle or an empty category
        // shows the cancel dialog.
        if (this.category == "wireless") {
            navigateTo(NeedHelpActivity::class.java)
        } else {
            DialogManager.showCancelDialog(this, this)
        }
    }

    private fun onHelpClick(view: View) {
        navigateTo(NeedHelpActivity::class.java)
    }

    fun loadDevices() {
        this.devices = AppUtils.loadDevices("supportedDevice.json", this)
        val adapter = SupportedDeviceAdapter(this)
        this.ui.rvDevice.setHasFixedSize(true)
        this.ui.rvDevice.setAdapter(adapter)
        // Without this guard, each call to loadDevices from showDeviceList would stack another
        // 20-spacing decoration.
        if (this.ui.rvDevice.getItemDecorationCount() == 0)
            this.ui.rvDevice.addItemDecoration(SpacingItemDecoration(20))
        adapter.setData(this.devices)
        adapter.setListener(this)
    }

    override fun createBinding(): ViewBinding {
        return ActivityAddDeviceBinding.inflate(this.layoutInflater)
    }

    /**
     * Both checks run independently, so one action value can only ever match one of them.
     */
    override fun onItemAction(position: Int, type: ItemAction) {
        if (type == ItemAction.DIALOG_ADDDEVICE_ERROR_BACK)
            this.showDeviceList()

        if (type == ItemAction.IC_GPS_TRACKER) {
            // Position 2, for example, gives "wireless". Any position past 2 returns without
            // launching anything.
            when (position) {
                0 -> this.category = "car"
                1 -> this.category = "motorcycle"
                2 -> this.category = "wireless"
                else -> return
            }

            val intent = Intent(this, PermissionRequestNewActivity::class.java)
            // The permission screen's reply under the same "type" key decides the flow in
            // onPermissionResult.
            intent.putExtra("type", this.category)
            this.permissionLauncher.launch(intent)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.ui = getBinding() as ActivityAddDeviceBinding
        this.applyIntentSource()
        this.setupClickListeners()
    }
}
