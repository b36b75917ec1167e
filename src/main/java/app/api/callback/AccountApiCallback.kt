/*
 * Wraps each account, registration, OTP, profile and Alexa skill request in a Retrofit call and
 * funnels every result into one ApiCallback, tagged with the APIType given at construction. Each
 * public method builds its request from AppConfig version and client-key values, then enqueues it
 * with this same instance as the callback. Replies come back through onResponse and onFailure as
 * untyped bodies. Success statuses reach onSuccess, and every other outcome is turned into an
 * Errors object for onError. When the server reports ERR_AUTH_001 or ERR_AUTH_002, the token is
 * refreshed through FirebaseRepository and the failed call is enqueued again, so the handler hears
 * the outcome only after that.
 */
package app.api.callback

import app.ixralix.iot.api.APIType
import app.ixralix.iot.base.App
import app.ixralix.iot.model.alexa.GetAuthorizationStatusRequest
import app.ixralix.iot.model.alexa.GetAuthorizationStatusResponse
import app.ixralix.iot.model.alexa.GetMetaDataSkillRequest
import app.ixralix.iot.model.alexa.GetMetaDataSkillResponse
import app.ixralix.iot.model.alexa.GetRevokeAlexaAccessForUserCustomSkill
import app.ixralix.iot.model.alexa.StartAuthorizationCustomSkillRequest
import app.ixralix.iot.model.alexa.StartAuthorizationSkillResponse
import app.ixralix.iot.model.base.BaseApiResponse
import app.ixralix.iot.model.base.CommonApiResponse
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.device.LoginDeviceDto
import app.ixralix.iot.model.login.LoginRequestDTO
import app.ixralix.iot.model.login.LoginResponse
import app.ixralix.iot.model.registration.CountryResponse
import app.ixralix.iot.model.registration.EmailPhoneUpdateTempUserReq
import app.ixralix.iot.model.registration.RegistrationRequest
import app.ixralix.iot.model.registration.ResendOTPRequest
import app.ixralix.iot.model.registration.SignupResponse
import app.ixralix.iot.model.registration.UpdateMobile
import app.ixralix.iot.model.registration.UpdateMobileRequest
import app.ixralix.iot.model.registration.VerficationStatusResponse
import app.ixralix.iot.model.ForgotPasswordResponse
import app.ixralix.iot.model.StateResponse
import app.ixralix.iot.model.user.ChangePasswordRequest
import app.ixralix.iot.model.user.UserDto
import app.res.StringRes
import app.base.AppConfig
import app.util.AppLogger
import app.util.AppUtils
import app.util.JsonParser
import prefs.AppPreferences
import stream.StreamUtils
import listener.ItemAction
import listener.ItemActionListener

import com.google.gson.JsonElement

import java.io.File
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance reports every reply it receives under the single mCallType. A caller that needs to
 * tell two requests apart must therefore create a separate instance for each.
 */
class AccountApiCallback(private val mCallType: APIType, private val mAPICallHandler: ApiCallback) : Callback<Any> {
    /**
     * Holds the call that failed authorization so the refresh callback can retry it. Each later
     * auth failure on this instance overwrites it.
     */
    private var currentCall: Call<Any>? = null

    /**
     * Packs a code and a single message into the Errors shape that onError expects. Every error
     * path in this class goes through this method, so handlers always find exactly one entry in
     * message.
     */
    private fun buildErrors(errorCode: String, errorMessage: String): Errors =
        Errors().apply {
            message = arrayListOf(errorMessage)
            code = errorCode
        }

    /**
     * Sends the Google ID token as accessToken with an empty password, using the "GM" marker and
     * the loginUserAlt endpoint. The email login below uses "CS", loginUser and the same device
     * info.
     */
    fun loginWithGoogle(idToken: String, name: String) {
        val request = LoginRequestDTO(
            username = name,
            password = "",
            deviceAttribute = App.deviceInfo,
            accessToken = idToken
        )
        // The cast to a typed Callback lets this Callback<Any> be passed to the call. At runtime
        // the body still arrives in onResponse as Any and is handed on unchanged.
        RetrofitClients.trackerApi.loginUserAlt(
            AppConfig.versionV4, AppConfig.clientKey, "GM", request
        ).enqueue(this as Callback<LoginResponse>)
    }

    fun loginWithEmail(emailId: String, password: String) {
        val userRequest = LoginRequestDTO(
            username = emailId,
            password = password,
            deviceAttribute = App.deviceInfo,
            accessToken = ""
        )
        RetrofitClients.trackerApi.loginUser(
            AppConfig.versionV4, AppConfig.clientKey, "CS", userRequest
        ).enqueue(this as Callback<LoginResponse?>)
    }

    /**
     * Although registration enqueues with a LoginResponse callback type, the handler receives
     * whatever body the endpoint returns, because onResponse does not convert it.
     */
    fun register(request: RegistrationRequest?) {
        RetrofitClients.trackerApi.registerUser(
            AppConfig.versionV2, AppConfig.clientKey, request
        ).enqueue(this as Callback<LoginResponse?>)
    }

    fun getTempUserByEmail(email: String?) {
        RetrofitClients.trackerApi.getTempUserByEmail(
            AppConfig.versionV1, AppConfig.clientKey, email
        ).enqueue(this as Callback<CommonApiResponse?>)
    }

    fun resendVerificationOtp(sendOTPRequest: ResendOTPRequest?) {
        RetrofitClients.trackerApi.sendOtp(
            AppConfig.versionV3, AppConfig.clientKey, sendOTPRequest
        ).enqueue(this as Callback<BaseApiResponse?>)
    }

    /**
     * Unlike most requests here, this call and getCities pass no version or client key, only their
     * query values.
     */
    fun getStates(query: String?) {
        RetrofitClients.trackerApi.getWeatherByCountry(query)
            .enqueue(this as Callback<StateResponse?>)
    }

    fun getCities(ip: String?, statekey: String?) {
        RetrofitClients.trackerApi.getWeatherByState(ip, statekey)
            .enqueue(this as Callback<StateResponse?>)
    }

    fun getCountries() {
        RetrofitClients.trackerApi.getCountries(AppConfig.versionV1)
            .enqueue(this as Callback<CountryResponse?>)
    }

    /**
     * Logout and image deletion use a Unit callback type, so a successful reply normally carries
     * no body. onResponse then calls onSuccess with null only when the status matches
     * ResponseCodes.ok().
     */
    fun logoutDevice(deviceUuid: String?, name: String?) {
        RetrofitClients.trackerApi.logoutDevice(
            AppConfig.clientKey, deviceUuid, name
        ).enqueue(this as Callback<Unit?>)
    }

    fun deleteUserImage(uuid: String) {
        RetrofitClients.trackerApi.deleteUserImage(
            AppConfig.versionV1, AppConfig.clientKey, uuid
        ).enqueue(this as Callback<Unit?>)
    }

    fun signUp(dataToUpload: UserDto?) {
        RetrofitClients.trackerApi.signupUser(
            AppConfig.versionV2, AppConfig.clientKey, dataToUpload
        ).enqueue(this as Callback<SignupResponse?>)
    }

    fun checkVerificationStatus(userUuid: String?) {
        RetrofitClients.trackerApi.getVerificationStatus(
            AppConfig.versionV2, AppConfig.clientKey, userUuid
        ).enqueue(this as Callback<VerficationStatusResponse?>)
    }

    fun updateEmailPhone(uuid: String?, request: EmailPhoneUpdateTempUserReq?) {
        RetrofitClients.trackerApi.updateTempUserContact(
            AppConfig.versionV2, AppConfig.clientKey, uuid, request
        ).enqueue(this as Callback<BaseApiResponse?>)
    }

    fun sendMobileOtp(mobileRequest: UpdateMobileRequest?) {
        RetrofitClients.trackerApi.generateMobileOtp(
            AppConfig.versionV1, AppConfig.clientKey, mobileRequest
        ).enqueue(this as Callback<JsonElement>)
    }

    fun verifyMobileOtp(mobileRequest: UpdateMobileRequest?) {
        RetrofitClients.trackerApi.verifyMobileOtp(
            AppConfig.versionV1, AppConfig.clientKey, mobileRequest
        ).enqueue(this as Callback<JsonElement>)
    }

    fun verifyOtp(resendOTPRequest: ResendOTPRequest?) {
        RetrofitClients.trackerApi.verifyOtp(
            AppConfig.versionV3, AppConfig.clientKey, resendOTPRequest
        ).enqueue(this as Callback<BaseApiResponse?>)
    }

    fun forgotPassword(email: String?) {
        RetrofitClients.trackerApi.forgotPassword(
            AppConfig.versionV2, AppConfig.clientKey, email
        ).enqueue(this as Callback<ForgotPasswordResponse?>)
    }

    fun changePassword(changePasswordRequest: ChangePasswordRequest) {
        RetrofitClients.trackerApi.changePassword(
            AppConfig.versionV1, AppConfig.clientKey, changePasswordRequest
        ).enqueue(this as Callback<BaseApiResponse>)
    }

    fun deleteTempUser(tempUuid: String?) {
        RetrofitClients.trackerApi.deleteTempUser(
            AppConfig.versionV2, AppConfig.clientKey, tempUuid
        ).enqueue(this as Callback<BaseApiResponse?>)
    }

    fun getLoginDevices(tempUuid: String?) {
        RetrofitClients.trackerApi.getLoginDevices(
            AppConfig.clientKey, tempUuid
        ).enqueue(this as Callback<ArrayList<LoginDeviceDto>>)
    }

    fun deleteUser(uuid: String) {
        RetrofitClients.trackerApi.deleteUser(
            AppConfig.versionV1, AppConfig.clientKey, uuid
        ).enqueue(this as Callback<JsonElement>)
    }

    fun updateMobileNumber(tempUuid: String?, updateIndexDB: UpdateMobile?) {
        RetrofitClients.trackerApi.updateUserPhone(
            AppConfig.versionV1, AppConfig.clientKey, tempUuid, updateIndexDB
        ).enqueue(this as Callback<JsonElement>)
    }

    fun updateUser(dataToUpload: UserDto?, tempUuid: String?) {
        RetrofitClients.trackerApi.updateUserProfile(
            AppConfig.versionV1, AppConfig.clientKey, tempUuid, dataToUpload
        ).enqueue(this as Callback<UserDto?>)
    }

    /**
     * getUserById and getUserDetails call the same getUserProfile endpoint with identical
     * arguments. The handler can tell them apart only through the mCallType of the instance.
     */
    fun getUserById(uuid: String?) {
        RetrofitClients.trackerApi.getUserProfile(
            AppConfig.versionV1, AppConfig.clientKey, uuid
        ).enqueue(this as Callback<UserDto?>)
    }

    fun getTempUser(uuid: String?) {
        RetrofitClients.trackerApi.getTempUserByUuid(
            AppConfig.versionV2, AppConfig.clientKey, uuid
        ).enqueue(this as Callback<UserDto?>)
    }

    fun getUserDetails(uuid: String?) {
        RetrofitClients.trackerApi.getUserProfile(
            AppConfig.versionV1, AppConfig.clientKey, uuid
        ).enqueue(this as Callback<UserDto?>)
    }

    /**
     * Builds a multipart request with an "image" part holding the file and a plain-text
     * description part. If the path is null, body stays null and the request is sent without the
     * file part.
     */
    fun uploadProfileImage(uuid: String, fileToUpload: String?) {
        var body: MultipartBody.Part? = null
        if (fileToUpload != null) {
            val file = File(fileToUpload)

            // Create RequestBody instance from file
            val requestFile = file
                .asRequestBody(AppUtils.getMimeType(fileToUpload).toMediaTypeOrNull())

            // MultipartBody.Part is used to send also the actual file name
            body = MultipartBody.Part.createFormData("image", file.name, requestFile)
        }

        // add another part within the multipart request
        val description = "image".toRequestBody("text/plain".toMediaTypeOrNull())
        // This sets shared app state rather than a value on this request. addHeadersAndEnqueue
        // later reads App.jsonMimeType for its Content-Type header, so the value stays in place
        // for later retries made by any instance.
        App.jsonMimeType = "image/jpeg"

        RetrofitClients.trackerApi.uploadUserImage(
            AppConfig.versionV1, AppConfig.clientKey, uuid, description, body
        ).enqueue(this as Callback<BaseApiResponse?>)
    }

    fun logoutUser(dataToUpload: List<String?>?) {
        RetrofitClients.trackerApi.logoutUser(
            AppConfig.versionV1, AppConfig.clientKey, dataToUpload
        ).enqueue(this as Callback<BaseApiResponse?>)
    }

    /* Alexa implementations */
    fun getAuthorizationStatus(getAuthorizationStatusRequest: GetAuthorizationStatusRequest) {
        // The Alexa methods go to alexaSkillApi instead of trackerApi and take only their request
        // object. Their replies pass through the same onResponse logic, including the token
        // refresh on auth errors.
        val call = RetrofitClients.alexaSkillApi
                .getSkillAuthorizationStatus(getAuthorizationStatusRequest)
        call.enqueue(this as Callback<GetAuthorizationStatusResponse>)
    }

    fun getSkillMetaData(getMetaDataCustomSkillRequest: GetMetaDataSkillRequest) {
        val call = RetrofitClients.alexaSkillApi
                .getSkillMetaData(getMetaDataCustomSkillRequest)
        call.enqueue(this as Callback<GetMetaDataSkillResponse>)
    }

    fun startAuthorization(startAuthorizationCustomSkillRequest: StartAuthorizationCustomSkillRequest) {
        val call = RetrofitClients.alexaSkillApi
                .startSkillAuthorization(startAuthorizationCustomSkillRequest)
        call.enqueue(this as Callback<StartAuthorizationSkillResponse>)
    }

    fun revokeAlexaAccess(getRevokeAlexaAccessForUserCustomSkill: GetRevokeAlexaAccessForUserCustomSkill) {
        val call = RetrofitClients.alexaSkillApi
                .revokeAlexaAccess(getRevokeAlexaAccessForUserCustomSkill)
        call.enqueue(this as Callback<JsonElement>)
    }

    /**
     * Runs only after a successful token refresh. It enqueues a clone because a Retrofit Call can
     * be executed once, and the original has already completed. The clone uses this instance as
     * its callback, so its reply goes back through onResponse. A repeated auth error there starts
     * another refresh, because no attempts are counted.
     */
    private fun addHeadersAndEnqueue(call: Call<Any>) {
        val request = call.clone().request().newBuilder()
            .addHeader("App-Id", "YOUR_APP_ID")
            .addHeader("Login-Device-Name", App.deviceName)
            .addHeader("Source", "ANDROID")
            .addHeader("Source-Device-Id", App.androidUniqueId)
            .addHeader("Token-Type", "USER")
            .addHeader("Content-Type", App.jsonMimeType)
            .addHeader("App-Type", "TRACKER")
            .addHeader("User-UUID", AppPreferences.getString("user_id").toString())
            .addHeader("Subscriber-Key", AppPreferences.getString("access_token").toString())
            .build()
        val clonedCall = call.clone()
        clonedCall.enqueue(this)// recursive api called
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // A reply counts as success only for the ok, created and accepted codes from
        // ResponseCodes. Every other status goes to the error-body parsing branch.
        if (response.code() == ResponseCodes.ok()
            || response.code() == ResponseCodes.created()
            || response.code() == ResponseCodes.accepted()
        ) {
            // A non-null body goes straight through. A null body counts as success only for ok().
            // For example, created() with an empty body ends in onError with code "0" and the
            // generic message.
            if (response.body() != null) {
                mAPICallHandler.onSuccess(mCallType, response.body())
            } else if (response.code() == ResponseCodes.ok()) {
                mAPICallHandler.onSuccess(mCallType, null)
            } else {
                val msg = App.INSTANCE.resources.getString(StringRes.error_something_wrong)
                mAPICallHandler.onError(mCallType, buildErrors("0", msg))
            }
        } else {
            // All parsing failures are caught below. These include a missing error body, text that
            // is not a JSON object, and an empty message list.
            try {
                //get errors
                AppLogger.error("Resss:->" + response.errorBody())
                // The error body is read as text, checked to be a JSON object by JSONObject, and
                // then mapped to Errors. The code is compared through string templates, so a null
                // errors or code becomes the text "null" instead of throwing.
                val errors = JsonParser.fromJson(
                    JSONObject(StreamUtils.readText(response.errorBody()!!.charStream())).toString(),
                    Errors::class.java
                )

                //if user un-authorize.. then refreshing the token
                if ("${errors?.code}" == "ERR_AUTH_001" || "${errors?.code}" == "ERR_AUTH_002") {
                    // The handler is not told about this failure yet. The outcome depends on the
                    // refresh: on SUCCESS the call is retried, and on any other action
                    // mAPICallHandler receives an error.
                    currentCall = call
                    // The refresh result arrives through ItemActionListener. Only
                    // ItemAction.SUCCESS retries the call. Any other action reports the original
                    // auth code with the generic message.
                    FirebaseRepository.refreshToken(object : ItemActionListener {
                        override fun onResult(action: ItemAction) {
                            when (action) {
                                ItemAction.SUCCESS -> currentCall?.let { addHeadersAndEnqueue(it) }
                                else -> mAPICallHandler.onError(
                                    mCallType, buildErrors(
                                        "${errors?.code}",
                                        App.INSTANCE.resources.getString(StringRes.error_something_wrong)
                                    )
                                )
                            }
                        }
                    })
                } else {
                    // Passes the server's own code and its first message. For example, a body with
                    // code "X" and message ["Bad"] reaches the handler as code "X" and message
                    // "Bad". An empty message list throws on get(0) and lands in the catch with
                    // code "0".
                    mAPICallHandler.onError(
                        mCallType, buildErrors(
                            "${errors?.code}",
                            errors?.message?.get(0)
                                ?: App.INSTANCE.resources.getString(StringRes.error_something_wrong)
                        )
                    )
                }
            } catch (e: Exception) {
                // Any parsing failure collapses to code "0" and the generic string. The handler
                // therefore cannot tell a malformed error body from a success status with an empty
                // body.
                val msg = App.INSTANCE.resources.getString(StringRes.error_something_wrong)
                mAPICallHandler.onError(mCallType, buildErrors("0", msg))
                e.printStackTrace()
            }
        }
    }

    /**
     * Called when no HTTP reply was received, such as when a connection fails or times out. Since
     * there is no status or error body, every failure here is reported with code "0".
     */
    override fun onFailure(
        call: Call<Any>,
        throwable: Throwable
    ) {
        // For UnknownHostException, SocketException and SocketTimeoutException, the exception text
        // is replaced by the generic message. Any other throwable keeps its own message and uses
        // the generic one only if that message is null.
        val errorMsg = if (throwable is UnknownHostException ||
            throwable is SocketException || throwable is SocketTimeoutException
        ) {
            App.INSTANCE.resources.getString(StringRes.error_something_wrong)
        } else {
            throwable.message ?: App.INSTANCE.resources.getString(StringRes.error_something_wrong)
        }
        mAPICallHandler.onError(mCallType, buildErrors("0", errorMsg))
    }
}
