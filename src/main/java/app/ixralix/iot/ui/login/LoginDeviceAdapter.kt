package app.ixralix.iot.ui.login

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.DialogListener
import app.ixralix.iot.databinding.RowLoginDeviceBinding
import app.ixralix.iot.model.device.LoginDeviceDto

/**
 * The devices signed in to the account. A row's log-out button sends FORCE_LOGOUT with its device
 * to the listener. The device attribute is shown up to its first "|".
 */
class LoginDeviceAdapter(private val context: Context) :
    RecyclerView.Adapter<LoginDeviceAdapter.DeviceHolder>() {

    private val devices = ArrayList<LoginDeviceDto>()
    private var listener: DialogListener? = null

    class DeviceHolder(val ui: RowLoginDeviceBinding) : RecyclerView.ViewHolder(ui.root)

    fun setItems(list: List<LoginDeviceDto>?) {
        devices.clear()
        list?.let { devices.addAll(it) }
        notifyDataSetChanged()
    }

    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceHolder =
        DeviceHolder(RowLoginDeviceBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: DeviceHolder, position: Int) {
        val device = devices[position]
        holder.ui.tvLoginDeviceName.text = device.deviceAttribute.substringBefore("|")
        holder.ui.btnForceLogout.setOnClickListener { listener?.handleEvent("FORCE_LOGOUT", device) }
    }

    override fun getItemCount() = devices.size
}
