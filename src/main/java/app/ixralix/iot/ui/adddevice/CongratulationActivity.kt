/*
 * Shows the outcome of adding a tracker and takes the user from commissioning toward KYC. onCreate
 * reads the device details from the intent, starts a three-minute one-second timer and fetches the
 * device. The device observer maps the lifecycle and SMS status onto the screen and fetches again
 * every 10 seconds until a final state is reached or the timer passes its cutoff. A commissioned
 * device starts a chain of requests: KYC status, then the device list, then subscription limits,
 * and the last step works out plan names and sends analytics events. The continue button either
 * retries commissioning or opens KYC selection, and the picker dialog's answer returns through
 * onKycOption to a personalisation screen.
 */
package app.ixralix.iot.ui.adddevice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import app.base.AppConstants
import app.base.BaseActivity
import app.ixralix.iot.base.App
import app.ixralix.iot.databinding.ActivityCongratulationBinding
import app.ixralix.iot.model.commissiondevice.CommissionDeviceRequest
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.kyc.GetUserKycResponse
import app.ixralix.iot.model.subscription.SubscriptionLimitedResponse
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.kyc.KycSelectDocActivityV1
import app.ixralix.iot.ui.personalize.PersonaliseAssetSafetyActivity
import app.ixralix.iot.ui.personalize.PersonaliseVehicleTrackingActivity
import app.ixralix.iot.ui.trackersetting.TrackerSettingDetailActivity
import app.res.DrawableRes
import app.res.StringRes
import app.ui.dialog.DialogViewModel
import app.ui.dialog.NewBaseConfirmationDialog
import app.util.AppLogger
import app.util.AppUtils
import util.ContactHelper
import app.util.MoEngageSdkHelper
import app.util.PermissionHelper
import prefs.AppPreferences
import kyc.SelectKycDialog
import analytics.EventParams
import prefs.PreferenceStore
import listener.ItemAction
import listener.ItemActionListener
import app.util.hideView
import app.util.invisibleView
import app.util.showView
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the ItemActionListener handed to SelectKycDialog, so the dialog's choice comes back
 * through onKycOption; the other listener overrides only forward to the base class.
 */
class CongratulationActivity : BaseActivity() , ItemActionListener {

    private val viewModel by viewModels<IotViewModel>()
    /**
     * Set true for a decommissioned device and false for every other lifecycle state the device
     * observer handles; the continue button reads it only after its Retry check.
     */
    private var fromAddDevice = false
    private lateinit var ui: ActivityCongratulationBinding

    /**
     * Copied from AppConstants.currentIndex; a value above 1 shows the back card and lets the back
     * key open the dashboard.
     */
    private var deviceCount = 0
    /**
     * Set only when an active mobile line reports a failed SMS; it makes Retry decommission the
     * device before commissioning it again.
     */
    var kycFailed = false

    lateinit var currentDeviceName: String
    lateinit var currentDeviceCategory: String
    private lateinit var dialogVM: DialogViewModel
    var userPlanName = ""
     /**
      * Replaced by the KYC status response; the continue button appends one ADD NEW KYC row before
      * handing the list to the picker dialog.
      */
     var kycList : ArrayList<GetUserKycResponse> = arrayListOf()
    /**
     * Stays true until the ADD NEW KYC row has been appended, so repeated taps don't add it twice.
     */
    private var kycOptionAdded = true
     var statusMessage = ""
    /**
     * Latest device from polling; the settings card, the navigation bundles and the analytics
     * events all read it, so they carry whatever the last poll returned.
     */
    var commissionResponse = CommissionDeviceResponse()
    /**
     * Replaced by the uuid in a successful commission response, and later polls use the new value.
     */
    var deviceUuid: String = ""
    /**
     * Counts seconds from startStatusTimer. The value 179 is also used to mark polling as
     * finished, because the re-poll check below only continues while the count is below 179.
     */
    var timerTicks = 0
    /**
     * Replaced by startStatusTimer; the device observer cancels it when polling should end.
     */
    var timer = Timer()
    /**
     * An intent source of Home makes the back card and the back key simply finish.
     */
    private var source: String = ""
    var commissionRequest = CommissionDeviceRequest()
     /**
      * Taken from the device spec on each poll, reused when Retry commissions again, and sent with
      * the analytics events when not empty.
      */
     var serialNumber = ""
     var subscriptionResponse: SubscriptionLimitedResponse? = SubscriptionLimitedResponse()
    /**
     * The value wireless selects the wireless icon and the asset-safety screen; any other value
     * leads to vehicle tracking.
     */
    private var trackerType = ""

    override fun createBinding(): ViewBinding {
        return ActivityCongratulationBinding.inflate(layoutInflater)
    }

    override fun onDialogAction(i: Int, action: ItemAction) {
        super.onDialogAction(i, action)
    }

    override fun onKycOption(i: Int, obj: Any?, type: ItemAction, view: View) {
        // Only complete_existing_kyc_callback is handled; every other action is ignored.
        when(type){

            ItemAction.complete_existing_kyc_callback -> {
                AppConstants.setMuted(true)
                // Wireless trackers get the uuid and the commission response; vehicle tracking
                // also receives the name and category read from the intent.
                if (trackerType == "wireless") {
                    val bundle = Bundle()
                    bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
                    bundle.putSerializable("commissionDeviceResponse",commissionResponse)
                    navigateWithOptionalBundle(PersonaliseAssetSafetyActivity::class.java,bundle)

                } else {
                    val bundle = Bundle()
                    bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
                    bundle.putString("name", currentDeviceName)
                    bundle.putString("category", currentDeviceCategory)
                    bundle.putSerializable("commissionDeviceResponse",commissionResponse)
                    navigateWithOptionalBundle(PersonaliseVehicleTrackingActivity::class.java,bundle)
                }

            }

            else -> {

            }
        }
    }

    override fun onResultCallback(result: Any?, type: ItemAction) {
        super.onResultCallback(result, type)
    }

    override fun onCancelCallback(type: ItemAction) {
        super.onCancelCallback(type)
    }

    override fun onTimeoutCallback(requestCode: Int, result: Any?, type: ItemAction) {
        super.onTimeoutCallback(requestCode, result, type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before readIntentExtras, which touches views at once.
        ui = initBinding() as ActivityCongratulationBinding

        // Its response LiveData carries the suspended dialog's button result, which is handled in
        // observeViewModel.
        dialogVM = ViewModelProvider(this).get(DialogViewModel::class.java)

        readIntentExtras()
        bindClickListeners()
        observeViewModel()
    }
    /**
     * With no network, no fetch is made, the device observer doesn't fire, and so the 10-second
     * polling chain stops.
     */
    private fun requestDeviceDetails(deviceUuid: String) {
        if (AppUtils.isNetworkAvailable(true))
            viewModel.fetchDevice(deviceUuid = deviceUuid)
    }

    /**
     * The continue button stays invisible until a device state shows it.
     */
    private fun readIntentExtras() {
        invisibleView(ui.btnContinue)
        intent.extras?.apply {
            trackerType = getString("trackertype", "")
            currentDeviceName = getString("name", "")
            currentDeviceCategory = getString("category", "")
            deviceCount = AppConstants.currentIndex
            deviceUuid = getString(AppConstants.DEVICE_UUID, "")
            source = getString("source", "")
            commissionRequest = getSerializable("commissionDeviceRequest") as CommissionDeviceRequest
        }
        // Replies are checked against timerTicks, which startStatusTimer resets to 0 right after
        // this call.
        requestDeviceDetails(deviceUuid)
        startStatusTimer()
        AppConstants.isConnected = true
        // The back card appears only when more than one device is counted, matching onBackPressed.
        if (deviceCount > 1) {
            showView(ui.cardBack)
        } else {
            invisibleView(ui.cardBack)
        }

        if (trackerType == "wireless") {
            ui.icon3.setImageResource(DrawableRes.ic_wireless_tracker)
        }
    }
    /**
     * Requests the device list; its observer goes on with fetchUserProfile.
     */
    private fun fetchSubscriptions() {
        if(AppUtils.isNetworkAvailable(true))
            viewModel.fetchListOfDevices()
    }
    /**
     * Requests subscription limits for the stored user's uuid, which is the step before plan
     * lookup and analytics.
     */
    private fun fetchUserProfile() {
        if(AppUtils.isNetworkAvailable(true)){
            val user = AppPreferences.getUser()
            viewModel.fetchSubscriptionLimited(user?.uuid.toString())
        }
    }
    /**
     * Requests the user's KYC status once the device counts as commissioned; its observer starts
     * the device-list and subscription chain.
     */
    private fun refreshCommissionState() {
        if(AppUtils.isNetworkAvailable(true))
            viewModel.fetchKycUserStatus()
    }
    private fun bindClickListeners() {
        ui.btnContinue.setOnClickListener {
            // Only the device observer sets the Retry label, for a failed SMS or a decommissioned
            // device. With kycFailed the device is first decommissioned, and the decommission
            // observer then commissions it again.
            if (ui.btnContinue.text.equals("Retry")) {
                if (kycFailed)
                    viewModel.requestDecommissionDevice(deviceUuid)
                else
                    commissionDevice(serialNumber, commissionRequest)
            } else if (fromAddDevice) {
                startActivityClearTask(this, AddDeviceActivity::class.java)
            } else {
                // A non-empty KYC list opens the picker dialog; an empty list goes straight to
                // document selection with SOURCE set to Congratulation.
                if (kycList.size > 0) {
                    if (kycOptionAdded) {
                        // Placeholder row whose docNumber reads ADD NEW KYC, with every other
                        // field blank.
                        kycList.add(GetUserKycResponse().apply {
                            docUuid = ""
                            document = ""
                            docNumber = "ADD NEW KYC"
                            is_select = false
                            name = ""
                            state = ""
                        })
                        kycOptionAdded = false
                    }
                    // The activity is passed as the listener that receives onKycOption, together
                    // with the device data that the personalisation screens need.
                    SelectKycDialog().apply {
                        initialize("Congratulation", kycList, this@CongratulationActivity, deviceUuid,this@CongratulationActivity, currentDeviceName, currentDeviceCategory, commissionResponse,trackerType)
                    }.show(supportFragmentManager, "selectKycDialogFragment")
                } else {
                    val bundle = Bundle()
                    bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
                    bundle.putString("SOURCE", "Congratulation")
                    bundle.putString("name", currentDeviceName)
                    bundle.putString("category", currentDeviceCategory)
                    bundle.putSerializable("commissionDeviceResponse",commissionResponse)
                    navigateWithOptionalBundle(KycSelectDocActivityV1::class.java,bundle)
                }
            }
        }

        // Builds the settings bundle from the last polled response; nullable fields go in as null,
        // and relay_available is added only when relay info exists.
        ui.card.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
            bundle.putString("name", commissionResponse.commissionCtx?.vehicle?.name)
            bundle.putString("manufacturer", commissionResponse.spec?.pManufacturer)
            bundle.putString("modelnumber", commissionResponse.spec?.pModelNo)
            bundle.putString("serialnumber", commissionResponse.spec?.serialNo)
            bundle.putString("softwareversion",  commissionResponse.spec?.firmwareVer)
            bundle.putString("lifecyclestate", commissionResponse.lifecycleState)
            bundle.putString("category", commissionResponse.commissionCtx?.vehicle?.category)
            bundle.putString("imeinumber", commissionResponse.mobileNetInfo?.imei)
            bundle.putString("source", "fromPendingCommissionDialog")
            bundle.putString("registrationNo", commissionResponse.commissionCtx?.vehicle?.registrationNo)
            bundle.putString("icon", commissionResponse.commissionCtx?.vehicle?.icon)
            bundle.putString("primary_user", commissionResponse.commissionCtx?.primaryUser)
            commissionResponse.commissionCtx?.state?.relay?.let {
                bundle.putBoolean("relay_available",it.available)
            }
            bundle.putString("relay_state", commissionResponse.commissionCtx?.state?.relay?.state)
            bundle.putString("sku", commissionResponse.spec?.sku)
            navigateWithOptionalBundle(TrackerSettingDetailActivity::class.java,bundle)
        }
        // Home returns to the previous screen; any other source opens the dashboard.
        ui.cardBack.setOnClickListener {
            if (source == "Home") {
                finish()
            } else {
                startActivityClearTask(this, DashboardActivity::class.java)
            }
        }
    }

    private fun observeViewModel() {
        // Runs for every polled device. pendingcommissioning waits on the mobile-line and SMS
        // state, decommissioned offers Retry, and any other state counts as commissioned and moves
        // on to KYC.
        viewModel.device.observe(this) {
            commissionResponse = it
            serialNumber = commissionResponse.spec?.serialNo.toString()
            // The state is compared in lower case, so PendingCommissioning matches. A null state
            // matches neither test and falls through to the commissioned branch.
            if (commissionResponse.lifecycleState?.lowercase(Locale.getDefault()).equals("pendingcommissioning")) {
                showView(ui.pBar)
                hideView(ui.view1)
                ui.icon4.setImageResource(DrawableRes.ic_commission_pending)
                ui.label4.text = getString(StringRes.commission_pending_title)
                fromAddDevice = false
                // Nullable equals returns false for null, so a missing line or SMS state matches
                // no branch and polling just continues.
                if (commissionResponse.mobileNetInfo?.mobileInfo?.lifecycleState.equals("active")) {
                    // none, sent and delivered keep polling; success and both failure states stop
                    // polling by cancelling the timer and setting the 179 marker.
                    if (commissionResponse.commissionCtx?.smsStatus?.state.equals("none") ||
                        commissionResponse.commissionCtx?.smsStatus?.state.equals("sent")
                    ) {
                        statusMessage = commissionResponse.lifecycleComment.toString()
                        ui.tvDeviceConnected.text = statusMessage
                        hideView(ui.btnContinue)
                    } else if (commissionResponse.commissionCtx?.smsStatus?.state.equals("success")) {
                        statusMessage = commissionResponse.lifecycleComment.toString()
                        ui.tvDeviceConnected.text = statusMessage
                        hideView(ui.pBar)
                        showView(ui.btnContinue)
                        timer.cancel()
                        timerTicks = 179
                    } else if (commissionResponse.commissionCtx?.smsStatus?.state.equals("delivered")) {
                        statusMessage =  commissionResponse.lifecycleComment.toString()
                        ui.tvDeviceConnected.text = statusMessage
                        hideView(ui.btnContinue)
                    } else if (commissionResponse.commissionCtx?.smsStatus?.state.equals("failed") ||
                        commissionResponse.commissionCtx?.smsStatus?.state.equals("deliveryFailed")) {
                        // Only this active-line failure sets kycFailed; the matching
                        // available-line failure below lets Retry commission directly.
                        kycFailed = true
                        statusMessage =  commissionResponse.lifecycleComment.toString()
                        ui.tvDeviceConnected.text = statusMessage
                        hideView(ui.pBar)
                        ui.btnContinue.text = "Retry"
                        showView(ui.btnContinue)
                        timer.cancel()
                        timerTicks = 179
                    }
                } else if (commissionResponse.mobileNetInfo?.mobileInfo?.lifecycleState.equals("available")) {
                    if (commissionResponse.commissionCtx?.smsStatus?.state.equals("none") ||
                        commissionResponse.commissionCtx?.smsStatus?.state.equals("sent")
                    ) {
                        statusMessage =  commissionResponse.lifecycleComment.toString()
                        ui.tvDeviceConnected.text = statusMessage
                        // Unlike the active case, the spinner is hidden here while polling still
                        // goes on.
                        hideView(ui.pBar)
                        hideView(ui.btnContinue)
                    } else if (commissionResponse.commissionCtx?.smsStatus?.state.equals("success")) {
                        statusMessage = commissionResponse.lifecycleComment.toString()
                        ui.tvDeviceConnected.text = statusMessage
                        hideView(ui.pBar)
                        showView(ui.btnContinue)
                        timer.cancel()
                        timerTicks = 179
                    } else if (commissionResponse.commissionCtx?.smsStatus?.state.equals("delivered")) {
                        statusMessage =  commissionResponse.lifecycleComment.toString()
                        ui.tvDeviceConnected.text = statusMessage
                        hideView(ui.btnContinue)
                    } else if (commissionResponse.commissionCtx?.smsStatus?.state.equals("failed") ||
                        commissionResponse.commissionCtx?.smsStatus?.state.equals("deliveryFailed")) {
                        statusMessage =  commissionResponse.lifecycleComment.toString()
                        ui.tvDeviceConnected.text = statusMessage
                        hideView(ui.pBar)
                        ui.btnContinue.text = "Retry"
                        showView(ui.btnContinue)
                        timer.cancel()
                        timerTicks = 179
                    }
                } else if (commissionResponse.mobileNetInfo?.mobileInfo?.lifecycleState.equals("suspended")) {
                    // The dialog uses Help as its tag and last content argument, which the
                    // dialogVM observer matches; polling stops.
                    val dialog = NewBaseConfirmationDialog()
                    dialog.setContent(getString(StringRes.suspended_dialog_title), getString(StringRes.suspended_dialog_message), getString(StringRes.suspended_dialog_button), "Help")
                    dialog.show(supportFragmentManager, "Help")
                    timer.cancel()
                    timerTicks = 179
                }
            } else if (commissionResponse.lifecycleState?.lowercase(Locale.getDefault()).equals("decommissioned")) {
                ui.icon4.setImageResource(DrawableRes.ic_commission_pending)
                ui.label4.text = getString(StringRes.commission_pending_title)
                // Keeps the pending icon while offering Retry.
                fromAddDevice = true
                statusMessage =  commissionResponse.lifecycleComment.toString()
                ui.tvDeviceConnected.text = statusMessage
                hideView(ui.pBar)
                ui.btnContinue.text = "Retry"
                showView(ui.btnContinue)
                hideView(ui.view1)
                timer.cancel()
                timerTicks = 179
            } else {
                // Any other lifecycle state counts as commissioned: the KYC status request starts
                // the follow-up chain and polling stops.
                fromAddDevice = false
                refreshCommissionState()
                timer.cancel()
                timerTicks = 179
            }
            // Polling continues for every state that did not set the 179 marker, until the timer
            // reaches it.
            if(timerTicks < 179) {
                // Example: a reply at tick 175 posts another fetch 10 s later. That reply finds
                // the timer stopped at 180, so no further fetch is posted.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        requestDeviceDetails(deviceUuid = deviceUuid)
                    }, 10000)
            }
        }

        // Replaces kycList and switches the screen to the done icon with a complete-KYC button.
        viewModel.kycUserStatus.observe(this) {
            hideView(ui.view1)
            kycList = it as ArrayList<GetUserKycResponse>
            hideView(ui.pBar)
            showView(ui.btnContinue)
            ui.btnContinue.text = getString(StringRes.complete_kyc)
            ui.icon4.setImageResource(DrawableRes.ic_commission_done)
            ui.label4.text = getString(StringRes.commission_done_title)
            hideView(ui.tvDeviceConnected)
            // Starts the device list, then the subscription limits chain, which ends in analytics.
            fetchSubscriptions()


            // The contact is added only when contacts and call permissions are already held;
            // otherwise a permission request starts and this reply adds nothing.
            if (ensureTermsAccepted()) {
                ContactHelper.addContact(contentResolver, commissionResponse.commissionCtx?.vehicle?.name.toString(), commissionResponse.mobileNetInfo?.mobileInfo?.phoneNo.toString())
            }
        }

        // A device update sends the user to the dashboard.
        viewModel.deviceUpdate.observe(this) {
            AppConstants.setMuted(true)
            startActivityClearTask(this, DashboardActivity::class.java)
        }

        // After a successful commission request the new uuid replaces deviceUuid, and polling
        // restarts with a fresh timer at 0.
        viewModel.commissionDevice.observe(this) {
            dismissLoadingDialog()
            deviceUuid = it.uuid
            requestDeviceDetails(deviceUuid)
            startStatusTimer()
        }

        // Once decommissioned, the device is commissioned again with the saved serial and the
        // original request, which ends in the commissionDevice observer.
        viewModel.decommissionDevice.observe(this) {
            dismissLoadingDialog()
            commissionDevice(serialNumber, commissionRequest)
        }

        viewModel.deviceList.observe(this) {
            dismissLoadingDialog()
            fetchUserProfile()
        }

        // Last step of the commissioned chain: finds this device's plan name, then builds the
        // per-device plan list and sends both analytics events.
        viewModel.subscriptionLimited.observe(this) {
            dismissLoadingDialog()
            subscriptionResponse = it

            // A base plan whose product code equals the device's gives the default name; the last
            // match wins.
            if (subscriptionResponse?.base_plan != null) {
                for(i in 0 until subscriptionResponse!!.base_plan.size ) {
                    if(subscriptionResponse!!.base_plan[i].product_Code.toString() == commissionResponse.spec?.productCode) {
                        userPlanName = subscriptionResponse!!.base_plan[i].name.toString()
                        AppLogger.error("device_plan_List1"+userPlanName)
                    }
                }
            }
            // A subscription for this uuid with a planId overrides the base plan; a null planId
            // turns into the text null, which this check skips. Example: the base plan matches
            // with name A and the planId is null, so userPlanName stays A.
            for(i in 0 until subscriptionResponse?.subscriptions!!.size) {
                if(deviceUuid == subscriptionResponse?.subscriptions!![i].device_UUID.toString()) {
                    if(subscriptionResponse?.subscriptions!![i].planId.toString() != "null") {
                        userPlanName = subscriptionResponse?.subscriptions!![i].planId.toString()
                        AppLogger.error("device_plan_List2"+userPlanName)
                    }
                }
            }
            AppLogger.error("device_plan_List3"+subscriptionResponse!!)

            trackSubscriptionPlans(subscriptionResponse!!,userPlanName)

            // From here the KYC event is always sent with isDeviceKYC false.
            sendDeviceKycEvent(commissionResponse,serialNumber,false)
        }

        // Only action 0 of the Help dialog opens the help URL with an ACTION_VIEW intent; other
        // dialog results are ignored.
        dialogVM.response.observe(this) {
            if (it.requestType.equals("Help") &&
                it.action == 0
            ) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringRes.help_url)))
                startActivity(intent)
            }
        }

        // Any request error hides the loading dialog and the spinner and shows the first message.
        // Polling isn't rescheduled, because only the device observer does that.
        viewModel.errors.observe(this) {
            dismissLoadingDialog()
            hideView(ui.pBar)
            AppUtils.showToast(it.message?.get(0))
        }
    }
    /**
     * Resets the count and schedules a one-second task on a new Timer thread; the device observer
     * compares the count with 179 to decide whether to poll again.
     */
    private fun startStatusTimer() {
        timerTicks = 0
        timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                println("Timer task is running. Counter: $timerTicks")
                timerTicks++

                // Stop the timer after 3 minutes (180,000 milliseconds)
                if (timerTicks * 1000 >= 180000) {
                    // With a zero delay the first tick runs at once, so the count reaches 180 and
                    // the timer stops about 179 seconds after it starts.
                    timer.cancel()
                    println("Timer cancelled.")
                }
            }
        }

        // Schedule the timer to run every 1000 milliseconds (1 second)
        timer.scheduleAtFixedRate(task, 0, 1000)
    }
    /**
     * Returns true only if contacts and call permissions are already granted. Otherwise it starts
     * the request and returns false at once; the grant callback is empty, so the caller skips its
     * work this time.
     */
    private fun ensureTermsAccepted(): Boolean {
        if (!PermissionHelper.hasContactsAndCallPermissions()) {
            PermissionHelper.requestContactsAndCallPermissions(
                this,
                object : PermissionHelper.GrantListener {
                    override fun onGranted() {
                        // Handle the case when permissions are granted (if needed).
                    }

                }
            )
            return false
        }
        return true
    }
    /**
     * With no network nothing is sent and the Retry button stays. Otherwise the loading dialog
     * stays up until the commission or error observer dismisses it.
     */
    private fun commissionDevice(serialNumber: String, deviceRequest: CommissionDeviceRequest) {
        if (AppUtils.isNetworkAvailable(true)){
            showLoadingDialog(false)
            viewModel.requestCommissionDevice(serialNumber, deviceRequest)
        }
    }
    /**
     * Builds one plan string per stored commissioned device, in the order the preferences return
     * them. It uses the same rule as the subscription observer: the base-plan name by product
     * code, overridden by a set subscription planId, or empty when neither matches.
     */
    private fun trackSubscriptionPlans(subscriptionResponse: SubscriptionLimitedResponse,userPlanName : String) {
        var userPlan = ""
        var deviceSubscribePlanList = ArrayList<String>()
        val size = AppPreferences.getCommissionDevices().size
        for (i in 0 until size) {
            val size1 = subscriptionResponse.base_plan.size
            userPlan = ""
            for (j in 0 until size1) {
                if (subscriptionResponse.base_plan[j].product_Code.toString() == AppPreferences.getCommissionDevices()[i].spec?.productCode) {
                    userPlan = subscriptionResponse.base_plan[j].name.toString()
                }
            }
            for (j in 0 until subscriptionResponse.subscriptions.size) {
                if (AppPreferences.getCommissionDevices()[i].uuid == subscriptionResponse.subscriptions[j].device_UUID.toString()) {
                    if (subscriptionResponse.subscriptions[j].planId.toString() != "null") {
                        userPlan = subscriptionResponse.subscriptions[j].planId.toString()
                    }
                }
            }
            deviceSubscribePlanList.add(userPlan)
        }
        AppLogger.error("device_plan_List4"+ deviceSubscribePlanList)
        trackAddDeviceEvent(deviceSubscribePlanList,userPlanName)
    }

    /**
     * Sends the Add_Device event with only the non-empty fields, and saves the device labels under
     * Devices_Commissioned and the plan list under Devices_plan.
     */
    private fun trackAddDeviceEvent(deviceSubscribePlanList : ArrayList<String>,userPlanName : String?) {
        try {

            var deviceList = ArrayList<String>()
            val properties = EventParams()

            if (serialNumber.isNotEmpty()) {
                properties.put("serialNumber", this.serialNumber)
            }

            if (currentDeviceName.isNotEmpty()) {
                properties.put("deviceName", this.currentDeviceName)
            }

            val emailId = AppPreferences.getUser()?.email
            if (emailId != null && emailId.isNotEmpty()) {
                properties.put("emailId", emailId)
            }

            if (commissionResponse.spec?.modelNo != null && commissionResponse.spec?.modelNo?.isNotEmpty() == true) {
                properties.put("modelNo", commissionResponse.spec?.modelNo)
            }

            if (commissionResponse.spec?.pModelNo != null && commissionResponse.spec?.pModelNo?.isNotEmpty() == true) {
                properties.put("pModelNo", commissionResponse.spec?.pModelNo)
            }

            if (!userPlanName.isNullOrEmpty()) {
                properties.put("userPlan", userPlanName)
            }


            if (commissionResponse.commissionCtx?.createdAt != null && commissionResponse.commissionCtx?.createdAt?.isNotEmpty() == true) {
                properties.put("createDate", commissionResponse.commissionCtx?.createdAt)
            }
            for (i in 0 until AppPreferences.getCommissionDevices().size) {
                // Each label is modelNo, an underscore, then category. String concatenation writes
                // a missing part as null, so model M1 without a category gives M1_null.
                deviceList.add(AppPreferences.getCommissionDevices()[i].spec?.modelNo+"_"+AppPreferences.getCommissionDevices()[i].commissionCtx?.vehicle?.category)
            }
            AppLogger.error("device_plan_List5" + deviceList)
            PreferenceStore.saveList(
                App.INSTANCE.applicationContext,
                "Devices_Commissioned",
                deviceList
            )

            AppLogger.error("device_plan_List6"+ deviceList)
            PreferenceStore.saveList(
                App.INSTANCE.applicationContext,
                "Devices_plan",
                deviceSubscribePlanList
            )
            AppLogger.error("device_plan_List7"+deviceSubscribePlanList)

            MoEngageSdkHelper.addMoEngageEvent("Add_Device", properties)
        } catch (e: Exception) {
            // An exception while building or saving is printed here and doesn't reach the
            // subscription observer.
            e.printStackTrace()
        }
    }

    /**
     * Sends the Device_KYC event with the non-empty device fields and b as isDeviceKYC.
     */
    private fun sendDeviceKycEvent(commissionResponse: CommissionDeviceResponse, serialNumber: String?, b: Boolean) {
        try {
            val properties = EventParams()

            if (commissionResponse.spec?.modelNo != null && commissionResponse.spec?.modelNo?.isNotEmpty() == true) {
                properties.put("modelNo", commissionResponse.spec?.modelNo)
            }

            if (commissionResponse.spec?.pModelNo != null && commissionResponse.spec?.pModelNo?.isNotEmpty() == true) {
                properties.put("pModelNo", commissionResponse.spec?.pModelNo)
            }

            if (serialNumber != null && serialNumber.isNotEmpty()) {
                properties.put("serialNumber", serialNumber)
            }

            if (this.currentDeviceName.isNotEmpty()) {
                properties.put("deviceName", this.currentDeviceName)
            }

            val emailId = AppPreferences.getUser()?.email
            if (emailId != null && emailId.isNotEmpty()) {
                properties.put("emailId", emailId)
            }

            if (commissionResponse.commissionCtx?.createdAt != null && commissionResponse.commissionCtx?.createdAt?.isNotEmpty() == true) {
                properties.put("createDate", commissionResponse.commissionCtx?.createdAt)
            }

            properties.put("isDeviceKYC", b)
            MoEngageSdkHelper.addMoEngageEvent("Device_KYC", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * From Home, back behaves normally. From any other source it opens the dashboard only when
     * more than one device is counted; with one or none the press does nothing.
     */
    override fun onBackPressed() {
        if (source == "Home") {
            super.onBackPressed()
        } else if (deviceCount > 1) {
            startActivityClearTask(this, DashboardActivity::class.java)
        }
    }
}
