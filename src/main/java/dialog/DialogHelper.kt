package dialog

import android.app.Activity
import android.view.LayoutInflater
import app.ixralix.home.CarInfoRes
import app.ixralix.home.DefaultDialog
import app.ixralix.home.DialogListener
import app.ixralix.iot.databinding.HomeDialogCarInfoBinding
import app.ixralix.iot.databinding.HomeDialogConfirmBinding
import listener.ItemAction
import listener.ItemActionListener

/**
 * Builds the confirmation and car info dialogs. Nothing is shown until the caller shows the
 * returned dialog, except in show(), which asks before leaving for the plan page.
 */
object DialogHelper {

    val instance get() = this

    fun openConfirmPopup(
        activity: Activity,
        title: String,
        message: String,
        positiveText: String,
        listener: DialogListener
    ): DefaultDialog {
        val ui = HomeDialogConfirmBinding.inflate(LayoutInflater.from(activity))
        val dialog = DefaultDialog(activity, ui.root)
        ui.tvPopupTitle.text = title
        ui.tvPopupMessage.text = message
        ui.btnPopupConfirm.text = positiveText
        ui.btnPopupConfirm.setOnClickListener {
            dialog.dismiss()
            listener.onPositiveButtonClick()
        }
        ui.btnPopupCancel.setOnClickListener {
            dialog.dismiss()
            listener.onNegativeButtonClick()
        }
        return dialog
    }

    fun openCarInfoDialog(activity: Activity, carModel: CarInfoRes): DefaultDialog {
        val ui = HomeDialogCarInfoBinding.inflate(LayoutInflater.from(activity))
        ui.tvCarName.text = carModel.name
        ui.tvCarImei.text = carModel.imei
        ui.tvCarSpeed.text = carModel.speed
        ui.tvCarAddress.text = carModel.address
        return DefaultDialog(activity, ui.root)
    }

    /**
     * Confirms leaving the app for the plan page; confirming reports SUCCESS to the listener.
     */
    fun show(activity: Activity, listener: ItemActionListener) {
        openConfirmPopup(
            activity,
            "Upgrade plan",
            "The plan page opens in your browser. Continue?",
            "Continue",
            object : DialogListener {
                override fun onPositiveButtonClick() {
                    listener.onResult(ItemAction.SUCCESS)
                }
            }
        ).showDialog()
    }
}
