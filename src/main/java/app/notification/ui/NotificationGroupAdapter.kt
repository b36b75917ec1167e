/*
 * Shows one switch row per NotificationGroupModel and turns taps on those switches into in-place
 * changes to the models. setData stores the array together with the mode values (source, category,
 * ivr flag, model number) and triggers a full rebind. For each row, bindHolder has the holder fill
 * in the caption and switch, then resets or collapses the row height. A tap flips the model's
 * enable flag, logs an analytics event picked by the row caption and tells the listener, so the
 * listener sees the same array this adapter has already changed.
 */
package app.notification.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.model.notificationsetting.NotificationGroupModel
import app.ui.binding.SwitchCardBinding
import app.util.AnalyticsTracker
import app.util.DialogManager


import listener.ItemAction
import listener.ItemActionListener

class NotificationGroupAdapter(val activity: BaseActivity) :
    RecyclerView.Adapter<NotificationGroupAdapter.NotificationViewHolder>() {
    /**
     * Stays null until setData is called; the holders' click handlers mutate these elements
     * directly.
     */
    private var models: Array<NotificationGroupModel>? = null
    private var source: String? = null
    private var category: String? = null
    /**
     * Only matters for non-push rows: when false, taps force the switch off but do not change the
     * model.
     */
    private var ivrEnabled = false
    private var listener: ItemActionListener? = null
    private var modelNo  = ""

    /**
     * Replaces all rows at once; the listeners bound to existing rows are replaced when
     * notifyDataSetChanged rebinds them.
     */
    fun setData(
        data: Array<NotificationGroupModel>,
        from: String,
        category: String,
        ivrEnabled: Boolean,
        modelNo: String) {
        this.models = data
        this.source = from
        this.category = category
        this.ivrEnabled = ivrEnabled
        this.modelNo = modelNo
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    /**
     * Turns a switch state into the label that every analytics event here sends as its last
     * argument.
     */
    private fun getIfOnOrOff(is_ON: Boolean): String {
        return if (is_ON) "Enabled" else "Disabled"
    }

    /**
     * Picks the analytics event for a push toggle by exact caption match; a caption not listed
     * logs nothing. For example, "Vibration" with is_ON true logs Events, EventsVibration,
     * Vibration, Enabled.
     */
    private fun sendEventByEventName(eventName: String, is_ON: Boolean) {
        // send analytics
        when (eventName) {
            "Ignition On/Off" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsIgnitionONOff",
                    "IgnitionONOff",
                    getIfOnOrOff(is_ON)
                )
            }
            "Vibration" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsVibration",
                    "Vibration",
                    getIfOnOrOff(is_ON)
                )
            }
            "Tamper" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsTamper",
                    "Tamper",
                    getIfOnOrOff(is_ON)
                )
            }
            "GeoFencing" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsGeoFencing",
                    "GeoFencing",
                    getIfOnOrOff(is_ON)
                )
            }
            "SOS(Emergency)" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsSOS",
                    "SOS",
                    getIfOnOrOff(is_ON)
                )
            }
            "Vehicle Battery Cut-off" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsVehicleBatteryCutOff",
                    "VehicleBatteryCutOff",
                    getIfOnOrOff(is_ON)
                )
            }
            "Accident Detection" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsAccidentDetection",
                    "AccidentDetection",
                    getIfOnOrOff(is_ON)
                )
            }
            "Fall Detection" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsFallDetection",
                    "FallDetection",
                    getIfOnOrOff(is_ON)
                )
            }
            "Towing" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsTowingDetection",
                    "TowingDetection",
                    getIfOnOrOff(is_ON)
                )
            }
        }
    }

    /**
     * Handles the same job for non-push rows, but only for three captions; "Ignition On" differs
     * from the push caption "Ignition On/Off".
     */
    private fun sendIvrEventByEventName(eventName: String, is_ON: Boolean) {
        // send analytics
        when (eventName) {
            "Ignition On" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsCallIgnitionOn",
                    "CallIgnitionOn",
                    getIfOnOrOff(is_ON)
                )
            }
            "Tamper" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsCallTamper",
                    "CallTamper",
                    getIfOnOrOff(is_ON)
                )
            }
            "Towing" -> {
                AnalyticsTracker.getInstance()?.logEvent(
                    "Events",
                    "EventsCallTowing",
                    "CallTowing",
                    getIfOnOrOff(is_ON)
                )
            }
        }
    }

    /**
     * Binds the row, then sets its height, because the collapse below and the reset before it both
     * act on recycled holders.
     */
    fun bindHolder(holder: NotificationViewHolder, position: Int) {
        holder.bind(models, position)
        val rowParams = holder.binding.root.layoutParams
        // Restores the height from inflation first; without this, a holder collapsed at position 3
        // and reused for another position would stay invisible.
        if (rowParams.height != holder.defaultHeight) {
            rowParams.height = holder.defaultHeight
            holder.binding.root.layoutParams = rowParams
        }
        // collapse some rows unless the model is the secondary one
        if(!modelNo.equals(AppConfig.secondaryModel)) {
            // For category "car", compared ignoring case, the sixth row is also hidden, but only
            // when the model is not the secondary one.
            if (category.equals("car", false) && position == 5) {
                val params = holder.binding.root.layoutParams
                params.height = 0
                holder.binding.root.layoutParams = params
            }
            // The fourth row is hidden for every model except the secondary one, whatever the
            // category.
            if (position == 3) {
                val params = holder.binding.root.layoutParams
                params.height = 0
                holder.binding.root.layoutParams = params
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        // Inflating with the parent but not attaching it gives the root its layoutParams, which
        // defaultHeight reads.
        val binding: SwitchCardBinding = SwitchCardBinding.inflate(LayoutInflater.from(
            parent.context), parent, false)
        return NotificationViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // Reports zero rows before setData, so bind never runs with a null array.
        return if (models == null) 0 else models!!.size
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    inner class NotificationViewHolder (internal var binding: SwitchCardBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {
        /**
         * Captured once per holder from the inflated layout; bindHolder uses it to undo a collapse
         * to height 0.
         */
        internal val defaultHeight = binding.root.layoutParams.height
        /**
         * The click lambdas capture this array and position, so a tap changes the element that was
         * bound at that time. A null caption makes the analytics call throw on click.
         */
        fun bind(models: Array<NotificationGroupModel>?, position: Int) {
            if (source == "push") {
                binding.label.text = models!![position].caption
                binding.enableSwitch.isChecked = (models[position].enable)
                // A tap flips enable against the model, not the switch's own state, and then sets
                // the switch to match.
                binding.enableSwitch.setOnClickListener { v: View ->
                    if (models[position].enable) {
                        sendEventByEventName(models[position].caption!!, false)
                        binding.enableSwitch.isChecked = (false)
                        models[position].enable = false
                    } else {
                        sendEventByEventName(models[position].caption!!, true)
                        binding.enableSwitch.isChecked = (true)
                        models[position].enable = true
                        // The dialog opens only when Tamper is turned on for the secondary model;
                        // turning it off shows nothing.
                        if(models[position].caption == "Tamper" && modelNo == AppConfig.secondaryModel) {
                            DialogManager.showEmptyDialog(activity)
                        }
                    }
                    // Passes the mutated array itself, so the listener reads the new enable value
                    // of every row.
                    if (listener != null) {
                        listener!!.onItemAction(
                            position,
                            models,
                            ItemAction.NOTIFICATION_TOGGLE_CLICK_PUSH,
                            v
                        )
                    }
                }
            } else {
                binding.label.text = models!![position].caption
                binding.enableSwitch.isChecked = (models[position].enable)

                // Non-push taps pass the ivr flag to the listener instead of the array.
                binding.enableSwitch.setOnClickListener { v ->
                    if (ivrEnabled) {
                        if (models[position].enable) {
                            sendIvrEventByEventName(models[position].caption!!, false)
                            binding.enableSwitch.isChecked = (false)
                            models[position].enable = false
                        } else {
                            sendIvrEventByEventName(models[position].caption!!, true)
                            binding.enableSwitch.isChecked = (true)
                            models[position].enable = true
                        }
                        listener?.onItemAction(
                            position, ivrEnabled, ItemAction.NOTIFICATION_TOGGLE_CLICK_IVR, v
                        )
                    } else {
                        // With ivr off, the switch is forced off and a Disabled event is logged
                        // while models[position].enable keeps its old value, so a later rebind
                        // shows the stored value again.
                        sendIvrEventByEventName(models[position].caption!!, false)
                        binding.enableSwitch.isChecked = (false)
                        listener?.onItemAction(
                            position, ivrEnabled, ItemAction.NOTIFICATION_TOGGLE_CLICK_IVR, v
                        )
                    }
                }
            }
        }
    }
}
