package app.api.callback

import app.api.result.ApiCallbackType
import app.ixralix.iot.api.APIType
import app.ixralix.iot.model.base.Errors

/**
 * Receives the outcome of one request. The callbacks call onSuccess; handlers override either
 * onSuccess or onResponse (the default forwards one to the other).
 */
interface ApiCallback {
    fun onSuccess(apiType: APIType, data: Any?) = onResponse(apiType, data)

    fun onResponse(apiType: APIType, data: Any?) {}

    fun onError(apiType: APIType, errors: Errors) {}

    fun onResult(type: ApiCallbackType) {}
}
