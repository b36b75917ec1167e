/*
 * Shows the user's devices with their subscription state and opens browser pages to upgrade a
 * device's plan or to read help. On creation the activity asks the view model for the device list.
 * A non-empty list is kept in plans and then triggers the subscription-limit request for the
 * stored user. When that response arrives, both results and a formatted current date go into a
 * fresh list adapter. Item clicks come back through onItemClick, which reads plans by position.
 */
package app.ixralix.iot.ui.subscription

import adapter.DeviceListAdapter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.subscription.SubscriptionLimitedResponse
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivitySubscriptionBinding
import dialog.DialogHelper
import app.util.hide
import app.util.show
import listener.ItemAction
import listener.ItemActionListener
import prefs.AppPreferences
import app.ixralix.iot.R
import app.util.AppUtils
import app.account.viewmodel.IotViewModel
import java.util.Calendar

class SubscriptionActivity : BaseActivity(), ItemActionListener {

    private val viewModel: IotViewModel by viewModels()
    private lateinit var ui: ActivitySubscriptionBinding
    /**
     * Filled by the device-list observer. It is indexed by the adapter position in onItemClick, so
     * it must match what the adapter was given.
     */
    var plans: List<CommissionDeviceResponse> = mutableListOf()
    /**
     * Replaced by each subscription response and passed, possibly null, to the adapter.
     */
    var limitedResponse: SubscriptionLimitedResponse? = SubscriptionLimitedResponse()
    private var calendar: Calendar = Calendar.getInstance()
    private var dateText: String = ""

    override fun inflateBinding() =
        ActivitySubscriptionBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = getViewBinding() as ActivitySubscriptionBinding
        // Formats the activity's creation time once. Every adapter built later gets this same
        // text.
        dateText =
            AppUtils.instance.formatDate(
                calendar.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd MMM yyyy"
            )

        // Only the device list is requested here. The subscription request waits until a non-empty
        // list arrives, so plans is set before the adapter is built.
        loadSubscriptionLimit()
        bindClickListeners()
        observeViewModel()
    }

    private fun bindClickListeners() {
        ui.apply {
            btnBack.setOnClickListener {
                finish()
            }
            btnAddDevice.setOnClickListener {
                navigateTo(AddDeviceActivity::class.java)
            }
        }
    }

    private fun loadSubscriptionLimit() {
        if (AppUtils.instance.isNetworkAvailable(true))
            viewModel.fetchListOfDevices()
    }

    private fun loadUserSubscription() {
        if (AppUtils.instance.isNetworkAvailable(true))
            // If no user is stored, the safe call yields null and toString sends the literal
            // string "null".
            viewModel.fetchSubscriptionLimited(
                AppPreferences.instance.getUser()?.uuid.toString()
            )
    }

    private fun observeViewModel() {
        viewModel.deviceList.observe(this) {
            hideLoadingDialog()
            plans = it
            when {
                // Only this branch requests subscription data, so an empty list never builds the
                // adapter and leaves the add-device button as the way forward.
                plans.isNotEmpty() -> {
                    ui.tvSubTitle.show()
                    ui.rvPlan.show()
                    ui.tvNoDevice.hide()
                    ui.btnAddDevice.hide()
                    loadUserSubscription()
                }

                else -> {
                    ui.tvSubTitle.hide()
                    ui.rvPlan.hide()
                    ui.tvNoDevice.show()
                    ui.btnAddDevice.show()
                }
            }
        }

        viewModel.subscriptionLimited.observe(this) {
            hideLoadingDialog()
            limitedResponse = it
            // A null url is stored as the string "null" because toString is called on the nullable
            // value.
            AppConfig.instance.loginUrl = limitedResponse?.url.toString()
            // Each response builds a new adapter, replacing the previous one rather than updating
            // it.
            setupRecyclerView()
        }

        viewModel.errors.observe(this) {
            hideLoadingDialog()
            val message = it.message
            // Shows only the first message. If the list is null, null is passed to the toast.
            AppUtils.instance.showToast(message?.get(0))
        }
    }


    private fun setupRecyclerView() {
        val adapter = DeviceListAdapter(this)
        ui.rvPlan.apply {
            setHasFixedSize(true)
            this.adapter = adapter
        }
        // The adapter gets the subscription response, the device list and the date text in one
        // call. Its listener is this activity, which receives the click callbacks.
        adapter.setData(limitedResponse, plans, dateText)
        adapter.setListener(this)
    }

    /**
     * Handles the subscription button by asking for confirmation before leaving the app. The help
     * action opens a fixed URL from string resources, and every other action is ignored.
     */
    override fun onItemClick(pos: Int, item: Any?, type: ItemAction, view: View) {
        when (type) {
            ItemAction.SUBS_CTA -> {
                DialogHelper.instance.show(this, object : ItemActionListener {
                    override fun onResult(type: ItemAction) {
                        when (type) {
                            // Only a SUCCESS result from the dialog opens the page. Any other
                            // result closes it with no effect.
                            ItemAction.SUCCESS -> {
                                try {
                                    // Single sign-on link to the plan upgrade page for the selected device
                                    val url =
                                        "https://tracker.platform.example:443/oauth/v3/${AppConfig.instance.tenantId}" +
                                            "/single-signon?access_token=${AppPreferences.instance.getString("access_token")}" +
                                            "&redirect_to=${AppConfig.instance.redirectUrl}${AppPreferences.instance.getUser()?.uuid}" +
                                            "&token_type=OSS&email_id=${AppPreferences.instance.getUser()?.email}" +
                                            "&app_type=TRACKER&vehicle_type=${plans[pos].commissionCtx?.vehicle?.category}" +
                                            "&device_uuid=${plans[pos].uuid}" +
                                            "&userUUID=${AppPreferences.instance.getUser()?.uuid}"
                                    // The query values are interpolated without encoding. Null
                                    // user fields or a missing vehicle category appear as the text
                                    // "null".
                                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    startActivity(browserIntent)
                                } catch (e: ActivityNotFoundException) {
                                    AppUtils.instance.showToast("You don't have any browser to open web page")
                                }
                            }

                            else -> {}
                        }
                    }
                })
            }

            ItemAction.SUBS_CTA_HELP -> {
                try {
                    val browserIntent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.subscription_help_url)))
                    startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    AppUtils.instance.showToast("You don't have any browser to open web page")
                }
            }

            else -> {}
        }
    }
}
