/*
 * Two-value outcome that the companion fetchAddress passes to ApiCallback.onResult.
 */
package app.api.result

enum class ApiCallbackType {
    SUCCESS,
    ERROR
}
