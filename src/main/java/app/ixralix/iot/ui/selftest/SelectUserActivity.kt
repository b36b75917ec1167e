/*
 * Lets the user pick one of two role cards, "user" or "installer", then opens the installer detail
 * screen with that choice and the device UUID, while also listing past diagnostic reports for the
 * same device. onCreate reads the UUID from the intent, asks the view model for reports, and
 * observes allReports, which fills reportHistoryList and binds it to the recycler. Tapping a
 * history row sends the matching report to the report screen. Both started screens use request
 * code 1001, and a cancelled return from either one fetches the reports again.
 */
package app.ixralix.iot.ui.selftest

import adapters.ItemAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivitySelectUserBinding
import app.ixralix.iot.model.diagnose.DiagnosticReportResponse as DiagnoseReportResponse
import app.base.AppConstants
import app.base.BaseActivity
import app.util.ViewUtils
import listener.ItemAction
import listener.ItemActionListener
import app.res.ColorRes
import app.res.DrawableRes
import app.util.AppUtils
import app.account.viewmodel.IotViewModel

class SelectUserActivity : BaseActivity(), ItemActionListener {
    private lateinit var lb: ActivitySelectUserBinding
    /**
     * Starts as "user", but the action button stays disabled until a card tap, and each card tap
     * sets this field, so openDetails sends the value from the card the user last tapped.
     */
    private var selectedType = "user"
    private val vm: IotViewModel by viewModels()
    /**
     * The observer replaces this list on each non-empty result, and handleCallback indexes it by
     * row position, so it must keep the same order as the list given to the adapter.
     */
    var reportHistoryList: MutableList<DiagnoseReportResponse> = ArrayList()
    /**
     * Stays empty until setupState copies the DEVICE_UUID extra, and stays empty if the intent
     * lacks one.
     */
    private var deviceUuid = ""

    override fun createBinding(): ViewBinding = ActivitySelectUserBinding.inflate(layoutInflater)

    override fun handleCallback(
        selectedItem: Int, optionalData: Any?, action: ItemAction, view: View
    ) {
        // Only DIAGNOSE_HISTORY_CLICK is handled, and selectedItem is read as a list index:
        // tapping the third row sends reportHistoryList[2].
        when (action) {
            ItemAction.DIAGNOSE_HISTORY_CLICK -> {
                val bundle = Bundle()
                bundle.putSerializable(
                    "diagnoseReportResponse", reportHistoryList[selectedItem]
                )
                bundle.putString("source", "selectUserActivity")
                bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
                navigateForResultWithBundle(
                    DiagnoseReportActivity::class.java, bundle, 1001
                )
            }
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reload the history when coming back from a started screen
        if (requestCode == 1001 && resultCode == RESULT_CANCELED) {
            loadReportHistory(deviceUuid)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // lb must be assigned before setupState reads it; setupState starts the first fetch before
        // observeViewModel registers the observer.
        lb = getBinding() as ActivitySelectUserBinding
        setupState()
        setupClickListeners()
        observeViewModel()
    }

    /**
     * Builds a new ItemAdapter on each call, so every reload replaces the previous adapter rather
     * than updating it; the listener is this activity, which routes row taps to handleCallback.
     */
    private fun bindHistoryList(reportHistory: List<DiagnoseReportResponse>) {
        lb.rvHistory.setHasFixedSize(true)
        val adapter = ItemAdapter(this)
        lb.rvHistory.setAdapter(adapter)
        adapter.submitList(reportHistory)
        adapter.setListener(this)
    }

    private fun loadReportHistory(deviceUuid: String) {
        // When isNetworkAvailable returns false, no fetch is made and the list keeps its last
        // state.
        if (AppUtils.isNetworkAvailable(true)) {
            vm.fetchAllReports(deviceUuid)
        }
    }

    private fun setupState() {
        // The button starts disabled with the disabled background; only selectUserType and
        // selectInstallerType enable it.
        lb.actionButton.setEnabled(false)
        lb.actionButton.setBackground(
            AppUtils.getDrawable(DrawableRes.bg_button_disabled)
        )

        val extras = intent.extras
        if (extras != null) {
            deviceUuid =
                extras.getString(AppConstants.DEVICE_UUID, "")
        }

        loadReportHistory(deviceUuid)
    }

    private fun setupClickListeners() {
        // Tapping listContainer closes the screen through onBackClick.
        lb.listContainer.setOnClickListener { v: View -> onBackClick(v) }
        lb.actionButton.setOnClickListener { view: View ->
            openDetails(
                view
            )
        }
        // cardSecond maps to the "user" type and cardFirst to "installer".
        lb.cardSecond.setOnClickListener { v: View -> selectUserType(v) }
        lb.cardFirst.setOnClickListener { v: View -> selectInstallerType(v) }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun openDetails(v: View) {
        val bundle = Bundle()
        bundle.putString("type", selectedType)
        bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)

        navigateForResultWithBundle(
            InstallerDetailActivity::class.java, bundle, 1001
        )
    }

    /**
     * Gives the second card the selected colour and stroke and the first card the unselected ones,
     * checks imageTwo, unchecks imageThree, then enables the button; selectInstallerType does the
     * mirror image, so edit both together to keep exactly one card shown as selected.
     */
    private fun selectUserType(v: View) {
        selectedType = "user"

        lb.cardSecond.setCardBackgroundColor(
            AppUtils.getColor2(ColorRes.card_selected)
        )
        lb.cardFirst.setCardBackgroundColor(
            AppUtils.getColor2(ColorRes.card_unselected)
        )
        lb.cardSecond.setStrokeColor(
            AppUtils.getColorStateList(ColorRes.stroke_selected)
        )
        lb.cardFirst.setStrokeColor(
            AppUtils.getColorStateList(ColorRes.stroke_unselected)
        )

        lb.imageTwo.setImageResource(DrawableRes.ic_checked)
        lb.imageThree.setImageResource(DrawableRes.ic_unchecked)

        lb.actionButton.setEnabled(true)
        lb.actionButton.setBackground(AppUtils.getDrawable(DrawableRes.bg_button_enabled))
    }

    private fun selectInstallerType(v: View) {
        selectedType = "installer"

        lb.cardSecond.setCardBackgroundColor(
            AppUtils.getColor2(ColorRes.card_unselected)
        )
        lb.cardFirst.setCardBackgroundColor(
            AppUtils.getColor2(ColorRes.card_selected)
        )
        lb.cardSecond.setStrokeColor(
            AppUtils.getColorStateList(ColorRes.stroke_unselected)
        )
        lb.cardFirst.setStrokeColor(
            AppUtils.getColorStateList(ColorRes.stroke_selected)
        )

        lb.imageTwo.setImageResource(DrawableRes.ic_unchecked)
        lb.imageThree.setImageResource(DrawableRes.ic_checked)

        lb.actionButton.setEnabled(true)
        lb.actionButton.setBackground(AppUtils.getDrawable(DrawableRes.bg_button_enabled))
    }

    private fun observeViewModel() {
        vm.allReports.observe(this) { t: List<DiagnoseReportResponse>? ->
            dismissLoadingDialog()
            val reports: List<DiagnoseReportResponse> = t!!
            // An empty result hides the heading and the recycler but keeps the earlier contents of
            // reportHistoryList.
            if (reports.size > 0) {
                reportHistoryList = reports.toMutableList()
                ViewUtils.show(lb.tvHistory)
                ViewUtils.show(lb.rvHistory)
                bindHistoryList(reportHistoryList)
            } else {
                ViewUtils.hide(lb.tvHistory)
                ViewUtils.hide(lb.rvHistory)
            }
        }
    }
}
