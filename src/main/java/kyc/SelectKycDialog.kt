/*
 * Lets the user pick one existing KYC document for a device, then either submit it or go add a new
 * one. initialize must run before the view is created. It stores the device data, list, host
 * activity and callback, and seeds the chosen document from the list. Row taps come back through
 * onItemClick, which keeps only one record selected and updates documentType and docUuid. The main
 * button sends the chosen docUuid through the view model. Success dismisses the dialog and
 * notifies rootCallback, while an error shows a toast and dismisses.
 */
package kyc

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import app.base.AppConfig
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.kyc.CompleteKycDeviceRequestDL
import app.ixralix.iot.model.kyc.GetUserKycResponse
import app.ixralix.iot.ui.kyc.KycSelectDocActivityV1
import app.ixralix.iot.ui.personalize.PersonaliseAssetSafetyActivity
import app.ixralix.iot.ui.personalize.PersonaliseVehicleTrackingActivity
import app.res.LayoutIds
import app.ui.binding.ListPanelBinding
import app.util.AppUtils
import listener.ItemAction
import listener.ItemActionListener

class SelectKycDialog() : BaseDialogFragment(), ItemActionListener {
    private var kycResponses = ArrayList<GetUserKycResponse>()
    private var docUuid = ""
    /**
     * An empty documentType means nothing is chosen yet, and onKycSelectClick uses this to decide
     * between opening document selection and submitting.
     */
    private var documentType = ""
    private var deviceUuid = ""
    private var deviceName = ""
    private var deviceCategory = ""
    private var trackerType = ""
    private var source = ""
    private var commissionDeviceResponse: CommissionDeviceResponse = CommissionDeviceResponse()
    lateinit var adapter: KycSelectAdapter
    /**
     * The success observer uses this field, so initialize must have run first or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootCallback: ItemActionListener
    private lateinit var context: BaseActivity
    private val viewModel: IotViewModel by viewModels<IotViewModel>()
    private lateinit var ui: ListPanelBinding

    private fun submitKycRequest(dl: CompleteKycDeviceRequestDL) {
        // The request is sent only when the network check returns true; otherwise the click does
        // nothing.
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.completeKycDl(deviceUuid, dl)
        }
    }

    /**
     * The adapter gets the same list object that onItemClick changes, so flag updates appear after
     * notifyDataSetChanged.
     */
    private fun setupRecycler(list: ArrayList<GetUserKycResponse>?) {
        adapter = KycSelectAdapter()
        ui.list.setHasFixedSize(true)
        ui.list.adapter = adapter
        adapter.setItems(list)
        adapter.setListener(this)
    }

    private fun observeViewModel() {
        viewModel.kycDlComplete.observe(this) {
            dialog?.dismiss()
            // The host hears of completion through rootCallback, with index 0, an empty payload
            // and the list view as the view.
            rootCallback.onItemClick(0, "", ItemAction.complete_existing_kyc_callback, ui.list)
        }

        viewModel.errors.observe(this) {
            // Only the first error message is shown.
            AppUtils.showToast(it.message?.get(0))
            dialog?.dismiss()
        }
    }

    private fun setupClickListeners() {
        ui.image.setOnClickListener(::onContinueClick)
        ui.button.setOnClickListener(::onKycSelectClick)
    }

    private fun onContinueClick(v: View) {
        // A source containing "Congratulation" (case-sensitive) leads on to personalisation. Any
        // other source just closes the dialog.
        if (source.contains("Congratulation")){
            AppConfig.isLoading = true
            // Only the exact value "wireless" opens asset safety. Any other tracker type, empty
            // included, opens vehicle tracking, which also receives the name and category.
            if(trackerType=="wireless"){
                val bundle = Bundle()
                bundle.putString(AppConfig.getDeviceUuidKey(), deviceUuid)
                bundle.putSerializable("commissionDeviceResponse", commissionDeviceResponse)
                context.navigateWithOptionalBundle(PersonaliseAssetSafetyActivity::class.java, bundle)
            }else{
                val bundle = Bundle()
                bundle.putString(AppConfig.getDeviceUuidKey(), deviceUuid)
                bundle.putString("name", deviceName)
                bundle.putString("category", deviceCategory)
                bundle.putSerializable("commissionDeviceResponse", commissionDeviceResponse)
                context.navigateWithOptionalBundle(PersonaliseVehicleTrackingActivity::class.java, bundle)

            }

        }else{
            dialog?.dismiss()
        }

    }

    private fun onKycSelectClick(v: View) {
        // With no document chosen, the device details and source go to the document selection
        // screen, and this dialog closes.
        if (documentType.isEmpty()) {
            val bundle = Bundle()
            bundle.putString("name",deviceName)
            bundle.putString("category",deviceCategory)
            bundle.putString(AppConfig.getDeviceUuidKey(),deviceUuid)
            bundle.putString("SOURCE",source)
            bundle.putSerializable("commissionDeviceResponse", commissionDeviceResponse)
            context.navigateWithOptionalBundle(KycSelectDocActivityV1::class.java, bundle)
            dialog?.dismiss()
        } else {
            // Only docUuid goes in the request body, because the device is named by deviceUuid in
            // the view model call.
            val dl = CompleteKycDeviceRequestDL()
            dl.docUuid = docUuid
            submitKycRequest(dl)
        }
    }

    fun initialize(
        source: String,
        kycList: ArrayList<GetUserKycResponse>,
        hostActivity: BaseActivity,
        currentDeviceUuid: String,
        callback: ItemActionListener,
        currentDeviceName: String,
        currentDeviceCategory: String,
        commissionDeviceResponse: CommissionDeviceResponse,
        trackerType: String
    ) {
        kycResponses = kycList
        context = hostActivity
        deviceUuid = currentDeviceUuid
        rootCallback = callback
        this.source = source
        deviceCategory = currentDeviceCategory
        deviceName = currentDeviceName
        this.commissionDeviceResponse = commissionDeviceResponse
        this.trackerType = trackerType

        // If several records have is_select set, the last one wins. If none do, documentType and
        // docUuid keep their earlier values.
        for (index in kycResponses.indices) {
            val item = kycResponses[index]
            if (item.is_select) {
                // In Kotlin, toString on a null gives the text "null", which is not empty, so such
                // a record still leads to the submit branch.
                documentType = item.document.toString()
                docUuid = item.docUuid.toString()
            }

        }
    }

    override fun onItemClick(i: Int, o: Any?, type: ItemAction, view: View) {
        // The cast runs before the action type is checked, so every payload reaching here must be
        // a GetUserKycResponse.
        val o = o as GetUserKycResponse
        when (type) {
            ItemAction.SelectKycItemClick -> {
                // The selection is exclusive: tapping index 2 of three records sets the flags to
                // false, false, true.
                for ((index, value) in kycResponses.withIndex()) {
                    value.is_select = index == i
                }
                documentType = kycResponses[i].document.toString()
                docUuid = kycResponses[i].docUuid.toString()
                // The old row and the new row both change, so the whole list is refreshed.
                adapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()
        // The window is sized in onStart, once the dialog exists: full width and only as tall as
        // its content.
        dialog?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.getWindow()?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui = binding as ListPanelBinding
        // If initialize was never called, the list is still the empty starting list.
        setupRecycler(kycResponses)
        setupClickListeners()
        observeViewModel()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(LayoutIds.dialog_select_kyc, container, false)
        // Unlike the image picker, a touch outside does not cancel this dialog, so it closes only
        // through its own buttons or results.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return ListPanelBinding.bind(view)

    }


}
