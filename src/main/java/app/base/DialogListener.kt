/*
 * Dialog result callbacks, all optional; onEvent and onResult pass their arguments on to
 * onDialogResult.
 */
package app.base

interface DialogListener {

    fun onDialogResult(tag: Any?, vararg data: Any?) {}

    fun handleEvent(target: Any?, vararg args: Any?) {}

    fun onEvent(tag: String, data: Any?) = onDialogResult(tag, data)

    fun onResult(type: String?, code: Int, data: Any?) = onDialogResult(type, code, data)
}
