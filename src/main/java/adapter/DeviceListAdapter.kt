/*
 * Renders one card per commissioned device in a RecyclerView, combining each device with a single
 * subscription response shared by all rows. setData must be called to supply the devices, the
 * subscription data and today's date string, and it triggers a full rebind. On each bind the
 * holder first resets every view to a "Buy Plan" alert state, then overrides it from the device's
 * matching subscription: expired, near expiry, active, safe-custody or suspended. Button taps are
 * forwarded to the registered ItemActionListener with the row position, the device and an
 * ItemAction code.
 */
package adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.subscription.SubscriptionLimitedResponse
import app.base.BaseActivity
import listener.ItemAction
import listener.ItemActionListener
import com.bumptech.glide.Glide
import app.ui.binding.HomeBinding
import app.util.gone
import app.util.visible
import androidx.appcompat.content.res.AppCompatResources
import app.ixralix.iot.R
import app.util.AppUtils
import app.util.TrackerMapHelper

/**
 * The activity supplies the context for drawables and strings in the subscription styling.
 */
class DeviceListAdapter(val activity: BaseActivity) :
    RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private var devices: List<CommissionDeviceResponse> = arrayListOf()
    /**
     * This one response is passed to every row; a null value leaves all rows in the reset "Buy
     * Plan" state.
     */
    private var subscription: SubscriptionLimitedResponse? = null
    private var todayDay: String = ""
    private var listener: ItemActionListener? = null

    /**
     * Holders are recycled, so bind must set every view it touches on each call, or state from the
     * previous device leaks into this row.
     */
    inner class DeviceViewHolder(private val binding: HomeBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Captured once when the holder is created, so the safe-custody and suspended red colour
         * can be undone when the holder is reused for another device.
         */
        private val defaultAddressColor = binding.addressText.textColors

        fun bind(data: CommissionDeviceResponse, response: SubscriptionLimitedResponse?, position: Int) {
            val vehicleIcon = data.commissionCtx?.vehicle?.icon
            if (!vehicleIcon.isNullOrEmpty()) {
                // Only the text before the first "+" is used as the image source; an icon with no
                // "+" is loaded whole.
                val resource = vehicleIcon.split("+")
                Glide.with(binding.avatarImage)
                    .load(resource[0])
                    .centerCrop()
                    .into(binding.avatarImage)
            } else {
                // The category comparison is case-sensitive, and a null category matches no
                // branch, so it falls back to the default car drawable.
                val vehicleImage =
                    when {
                        data.commissionCtx?.vehicle?.category.equals("car") -> R.drawable.ic_car_register
                        data.commissionCtx?.vehicle?.category.equals("scooter") -> R.drawable.ic_scooter_register
                        data.commissionCtx?.vehicle?.category.equals("motorcycle") -> R.drawable.ic_bike_register
                        else -> R.drawable.ic_car_default
                    }
                binding.avatarImage.setImageResource(vehicleImage)
            }

            binding.dateText.text = data.commissionCtx?.vehicle?.name
            binding.phoneText.text = data.commissionCtx?.vehicle?.registrationNo
            // Cleared before matching so a recycled row does not show the previous device's plan
            // name.
            binding.tvPlanName.text = ""

            response?.apply {
                base_plan?.forEach {
                    // The product code is compared as a string; if several base plans match, the
                    // last one wins. A matching subscription below overwrites this name.
                    if(it.product_Code.toString() == data.spec?.productCode) {
                        binding.tvPlanName.text = it.name
                    }
                }
            }


            // This block sets the default state for a device with no matching subscription (accent
            // alert, "Buy Plan", renew and details visible). The matched branches below change
            // only what they need.
            binding.clTvState.gone()
            binding.layoutTop.visible()
            binding.layoutTop.backgroundTintList = (AppUtils.getColorStateList(R.color.clr_accent))
            binding.containerTop.background = (AppCompatResources.getDrawable(activity, R.drawable.bg_subscription_alert))
            binding.emailText.text = ("Alert")
            binding.btnRenew.text = ("Buy Plan")
            binding.btnRenew.visible()
            binding.btnViewDetails.visible()
            binding.layoutViewRenew.visible()
            binding.btnContactCare.gone()
            binding.btnHelp.gone()
            binding.tvexpDtDesc.gone()
            binding.tvPlanName.visible()
            binding.addressText.setTextColor(defaultAddressColor)

            // A subscription belongs to this row when its device_UUID equals the device uuid as a
            // string; if several match, each runs in order and the last one decides the final
            // views.
            response?.subscriptions?.forEach {
                var devicePlan = it
                if (data.uuid.toString() == devicePlan.device_UUID) {
                    binding.btnRenew.text = ("Renew")
                    binding.clTvState.visible()
                    binding.tvexp.visible()
                    binding.tvexpDt.visible()
                    binding.tvPlanName.text = devicePlan.plan_name
                    // The expiry is reformatted before the day difference is computed, so
                    // getDayDifference receives the display format rather than the raw date.
                    val formattedExpiry = AppUtils.convertDateFormat(devicePlan.expires_at, "yyyy-MM-dd", "dd MMM yyyy")
                    binding.tvexpDt.text = formattedExpiry
                    // Negative means the plan has expired, under 30 days it is close to expiry
                    val dayInterval = TrackerMapHelper.getDayDifference(todayDay, formattedExpiry)
                    if (dayInterval < 0) {
                        binding?.addressText?.text = "Expired"
                        binding?.layoutTop?.visible()
                        binding.layoutTop.backgroundTintList = (AppUtils.getColorStateList(R.color.clr_danger))
                        binding?.emailText?.text = "Action Due"
                        binding?.containerTop?.background =
                            (AppCompatResources.getDrawable(activity, R.drawable.bg_subscription_alert))
                        binding?.clTvState?.background =
                            (AppCompatResources.getDrawable(activity, R.drawable.bg_plan_exp))
                    } else if (dayInterval < 30) {
                        binding?.addressText?.text = "Active"
                        binding?.layoutTop?.visible()
                        binding.layoutTop.backgroundTintList = (AppUtils.getColorStateList(R.color.clr_accent))
                        binding?.emailText?.text = "Alert"
                        binding?.containerTop?.background =
                            (AppCompatResources.getDrawable(activity, R.drawable.bg_subscription_alert))
                        binding?.clTvState?.background =
                            (AppCompatResources.getDrawable(activity, R.drawable.bg_plan))
                    } else {
                        binding?.addressText?.text = "Active"
                        binding?.layoutTop?.gone()
                        binding?.containerTop?.background =
                            (AppCompatResources.getDrawable(activity, R.drawable.bg_subscription))
                        binding?.clTvState?.background =
                            (AppCompatResources.getDrawable(activity, R.drawable.bg_plan))
                    }
                    // Runs after the day-based branch and replaces its result whatever the
                    // interval was, so a safe-custody plan always shows as expired, with contact
                    // care relabelled "Renew" in place of the renew and details buttons.
                    if (devicePlan.planId.equals("Safecustodyplan")) {
                        binding?.addressText?.text = "Expired"
                        binding?.layoutTop?.visible()
                        binding.layoutTop.backgroundTintList = (AppUtils.getColorStateList(R.color.clr_danger))
                        binding?.emailText?.text = "Action Due"
                        binding?.containerTop?.background =
                            (AppCompatResources.getDrawable(activity, R.drawable.bg_subscription_alert))
                        binding.btnRenew.gone()
                        binding.btnViewDetails.gone()
                        binding.btnContactCare.visible()
                        binding?.btnContactCare?.text = "Renew"
                        binding?.btnContactCare?.background =
                            (AppCompatResources.getDrawable(activity, R.drawable.bg_verify_btn))
                        binding?.clTvState?.background = (AppCompatResources.getDrawable(activity, R.drawable.bg_plan_exp))
                        binding?.btnContactCare?.setTextColor(AppUtils.getColorStateList(R.color.clr_white))
                        binding?.addressText?.setTextColor(AppUtils.getColorStateList(R.color.clr_danger))
                        binding?.tvPlanName?.gone()
                        binding?.tvexp?.gone()
                        binding?.tvexpDt?.gone()
                        binding?.tvexpDtDesc?.visible()
                        binding?.tvexpDtDesc?.text = activity.getString(R.string.safe_custody_expiry, formattedExpiry)
                        // Only the date inside the formatted sentence is coloured red. indexOf
                        // takes the first occurrence of the date text, and the span ends at start
                        // plus the date's length.
                        val spannable = SpannableString(binding.tvexpDtDesc.text)
                        val startIndex = binding.tvexpDtDesc.text.indexOf(formattedExpiry)
                        val endIndex = startIndex + formattedExpiry.length
                        spannable.setSpan(
                            ForegroundColorSpan(AppUtils.getColor(R.color.clr_danger)),
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        binding?.tvexpDtDesc?.text = spannable
                    }
                    // Checked last, so a suspended SIM overrides both the expiry and safe-custody
                    // states. It is only reached when a subscription matched this device.
                    if (data?.mobileNetInfo?.mobileInfo?.lifecycleState.equals("suspended")) {
                        binding?.btnHelp?.visible()
                        binding?.layoutViewRenew?.gone()
                        binding?.btnContactCare?.gone()
                        binding?.tvexp?.gone()
                        binding?.tvexpDt?.gone()
                        binding?.tvexpDtDesc?.gone()
                        binding?.addressText?.text = "Expired"
                        binding?.tvPlanName?.text = activity.getString(R.string.suspended)
                        binding?.addressText?.setTextColor(AppUtils.getColorStateList(R.color.clr_danger))
                        binding?.clTvState?.background =
                            (AppCompatResources.getDrawable(activity, R.drawable.bg_plan_exp))
                    }
                }
            }

            // Listeners are reassigned on every bind so that they capture this row's current
            // position and device. With no listener set, taps do nothing.
            binding.btnViewDetails.setOnClickListener {
                listener?.onItemAction(position, data, ItemAction.SUBS_CTA, it)
            }
            binding.btnRenew.setOnClickListener {
                listener?.onItemAction(position, data, ItemAction.SUBS_CTA, it)
            }
            binding.btnContactCare.setOnClickListener {
                listener?.onItemAction(position, data, ItemAction.SUBS_CTA, it)
            }
            // Help is the only button that sends SUBS_CTA_HELP; the other three share SUBS_CTA, so
            // the receiver tells them apart by the passed view.
            binding.btnHelp.setOnClickListener {
                listener?.onItemAction(position, data, ItemAction.SUBS_CTA_HELP, it)
            }
        }
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        // Each row reads the same subscription object; only the device and position differ.
        holder.bind(devices[position], subscription, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        // Inflated without attaching to the parent, because RecyclerView adds the item view
        // itself.
        val binding = HomeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeviceViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(response: SubscriptionLimitedResponse?, deviceList: List<CommissionDeviceResponse>,todayDay:String) {
        this.subscription = response
        this.devices = deviceList
        this.todayDay = todayDay
        notifyDataSetChanged()
    }

    /**
     * Can be set before or after setData, because the click lambdas read the field at tap time;
     * passing null turns off all callbacks.
     */
    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        // The row count follows the list passed to the latest setData.
        return devices.size
    }
}
