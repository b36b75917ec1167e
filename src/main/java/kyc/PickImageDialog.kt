/*
 * Offers two choices, gallery or camera, as a dialog. A tap reports one ItemAction event to
 * callback and then dismisses the dialog. createBinding inflates the layout and makes the window
 * untitled, transparent, full-screen and cancelable by an outside touch. onViewCreated then takes
 * the concrete binding and wires both buttons. If callback is null when a button is tapped, the
 * dialog only closes.
 */
package kyc

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.viewbinding.ViewBinding
import app.base.BaseDialogFragment
import app.res.LayoutIds
import app.ixralix.iot.databinding.BottomPickImageDialogBinding
import listener.ItemAction
import listener.ItemActionListener

class PickImageDialog() : BaseDialogFragment() {


    var callback: ItemActionListener? = null
    private lateinit var ui: BottomPickImageDialogBinding

    private fun setupListeners() {
        ui.gallery.setOnClickListener(::onGalleryClick)
        ui.camera.setOnClickListener(::onCameraClick)
    }

    private fun onGalleryClick(v: View) {
        // The event goes out before dismiss, so the receiver hears of the choice while this dialog
        // is still open.
        callback?.onSimpleEvent(ItemAction.GALLERY)
        dismiss()
    }

    private fun onCameraClick(v: View) {
        callback?.onSimpleEvent(ItemAction.CAMERA)
        dismiss()
    }


    private fun initViews() {
        setupListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast holds because createBinding returns a BottomPickImageDialogBinding.
        ui =binding as BottomPickImageDialogBinding
        initViews()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(LayoutIds.bottom_pick_image_dialog, container, false)
        // Each dialog call uses a safe call, so a setting is skipped if no dialog exists yet.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return BottomPickImageDialogBinding.bind(view)

    }


}
