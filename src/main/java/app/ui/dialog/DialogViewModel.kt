package app.ui.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Carries a dialog's answer to the screen that opened it. Dialogs and screens take it from the
 * activity's ViewModelProvider, so both hold the same instance.
 */
class DialogViewModel : ViewModel() {

    private val results = MutableLiveData<DialogResponse>()

    val dialogResponse: LiveData<DialogResponse> get() = results
    val dialogResult: LiveData<DialogResponse> get() = results
    val dialogResults: LiveData<DialogResponse> get() = results
    val response: LiveData<DialogResponse> get() = results
    val responses: LiveData<DialogResponse> get() = results

    fun getResult(): LiveData<DialogResponse> = results

    fun sendResponse(type: String?, action: Any?, data: Any?) {
        results.value = DialogResponse(type.orEmpty(), action, data)
    }

    fun sendResult(type: String?, action: Any?, data: Any?) = sendResponse(type, action, data)
}
