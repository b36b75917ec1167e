package app.ixralix.home

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import app.ixralix.iot.databinding.HomeDialogShareBinding

/**
 * Shares a tracker with someone: "Share" sends the tracker's IMEI through the system share sheet,
 * "Call" hands the typed number to the dialer listener.
 */
object DeviceShareDialog {

    fun open(activity: Activity, listener: DialerListener, imei: String): DefaultDialog {
        val ui = HomeDialogShareBinding.inflate(LayoutInflater.from(activity))
        val dialog = DefaultDialog(activity, ui.root)
        ui.btnShareSend.setOnClickListener {
            val send = Intent(Intent.ACTION_SEND)
            send.type = "text/plain"
            send.putExtra(Intent.EXTRA_TEXT, "Track my vehicle with the tracker IMEI $imei")
            activity.startActivity(Intent.createChooser(send, "Share vehicle"))
            dialog.dismiss()
        }
        ui.btnShareCall.setOnClickListener {
            val number = ui.etSharePhone.text.toString().trim()
            dialog.dismiss()
            listener.dialerListenerCallback(number, number)
        }
        if (!activity.isFinishing) dialog.show()
        return dialog
    }
}
