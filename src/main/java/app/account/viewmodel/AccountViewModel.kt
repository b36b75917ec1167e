/*
 * Connects the account screens' requests to the network callback layer. Each request method builds
 * a fresh AccountApiCallback tagged with an APIType, passing this view model as its ApiCallback,
 * and then calls one endpoint method on it. Results come back through onResponse, which switches
 * on the same APIType, casts the untyped payload and posts it to the matching LiveData. Every
 * failure, whatever its type, goes to sessionResult through onError. Place details work
 * differently: searchPlaces subscribes to an RxJava call directly, sends success and failure to
 * placesResult and placesError, and keeps the subscription in disposables until onCleared.
 */
package app.account.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.ixralix.iot.api.APIType
import app.ixralix.iot.model.ForgotPasswordResponse
import app.ixralix.iot.model.StateResponse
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
import app.ixralix.iot.model.google.GooglePlacesBean
import app.ixralix.iot.model.login.LoginResponse
import app.ixralix.iot.model.registration.CountryResponse
import app.ixralix.iot.model.registration.EmailPhoneUpdateTempUserReq
import app.ixralix.iot.model.registration.RegistrationRequest
import app.ixralix.iot.model.registration.ResendOTPRequest
import app.ixralix.iot.model.registration.SignupResponse
import app.ixralix.iot.model.registration.UpdateMobile
import app.ixralix.iot.model.registration.UpdateMobileRequest
import app.ixralix.iot.model.registration.VerficationStatusResponse
import app.ixralix.iot.model.user.ChangePasswordRequest
import app.ixralix.iot.model.user.UserDto

import com.google.gson.JsonElement

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

import app.api.callback.ApiCallback
import app.api.callback.AccountApiCallback
import app.api.callback.RetrofitClients

/**
 * Implements ApiCallback so that one instance can be handed to many AccountApiCallback objects at
 * once; several requests may be in flight together, and each answer lands in the LiveData chosen
 * by its APIType.
 */
class AccountViewModel : ViewModel(), ApiCallback {

    /**
     * Outputs are public MutableLiveData filled with postValue, so they can be written from any
     * thread; if two values are posted before the main thread runs, observers see only the last
     * one.
     */
    val loginResult = MutableLiveData<LoginResponse>()
    val socialLoginResult = MutableLiveData<LoginResponse>()
    val emailExistResult = MutableLiveData<CommonApiResponse>()
    val countryResult = MutableLiveData<CountryResponse>()
    /**
     * cityResult and stateResult hold the same StateResponse type, so the APIType in onResponse,
     * not the payload type, decides which one is filled.
     */
    val cityResult = MutableLiveData<StateResponse>()
    val stateResult = MutableLiveData<StateResponse>()
    val userDataResult = MutableLiveData<UserDto>()
    val forgotPasswordResult = MutableLiveData<ForgotPasswordResponse>()
    val verificationStatusResult = MutableLiveData<VerficationStatusResponse>()
    val resendOtpResult = MutableLiveData<BaseApiResponse>()
    val verifyMobileOtpResult = MutableLiveData<BaseApiResponse>()
    val registrationCompleteResult = MutableLiveData<LoginResponse>()
    val tempUserInfoResult = MutableLiveData<UserDto>()
    /**
     * Receives the errors from every AccountApiCallback request this view model makes, not only
     * session-related ones; place lookup failures go to placesError instead.
     */
    val sessionResult = MutableLiveData<Errors>()
    val signupResult = MutableLiveData<SignupResponse>()
    val deleteTempUserResult = MutableLiveData<BaseApiResponse>()
    val updateTempUserEmailOtpResult = MutableLiveData<BaseApiResponse>()

    /**
     * These results keep the raw Gson JsonElement, so observers must read the fields themselves.
     */
    val sendUpdateMobileOtpResult = MutableLiveData<JsonElement>()
    val verifyUpdateMobileOtpResult = MutableLiveData<JsonElement>()
    val updateMobileResult = MutableLiveData<JsonElement>()
    /**
     * Because of type erasure, the cast in onResponse checks only that the payload is an
     * ArrayList; the element type is not checked until an observer reads an element.
     */
    val loginDeviceListResult = MutableLiveData<ArrayList<LoginDeviceDto>>()
    /**
     * Carries no data; each post only signals that a force-logout response arrived.
     */
    val forceLogoutResult = MutableLiveData<Unit>()
    val deleteUserResult = MutableLiveData<JsonElement>()

    val changePasswordResult = MutableLiveData<BaseApiResponse>()
    val placesResult = MutableLiveData<GooglePlacesBean>()
    /**
     * Receives the raw Throwable from the place lookup, which is a different type from the Errors
     * values the other requests report.
     */
    val placesError = MutableLiveData<Throwable>()
    /**
     * Holds only the place lookup subscriptions; the AccountApiCallback requests are never added
     * here, so onCleared does not dispose them.
     */
    private val disposables = CompositeDisposable()
    val authStatusSkillResult = MutableLiveData<GetAuthorizationStatusResponse>()
    val metaDataSkillResult = MutableLiveData<GetMetaDataSkillResponse>()
    val startAuthSkillResult = MutableLiveData<StartAuthorizationSkillResponse>()
    val revokeAlexaAccessResult = MutableLiveData<JsonElement>()

    // region Alexa
    fun requestAuthStatusSkill(getAuthorizationStatusRequest : GetAuthorizationStatusRequest){
        // The callback object is created for each call and not stored, so this class keeps no
        // handle that could cancel the request once it starts.
        AccountApiCallback(APIType.GET_AUTH_STATUS_SKILL,this).getAuthorizationStatus(getAuthorizationStatusRequest)
    }

    fun requestMetaDataSkill(getMetaDataCustomSkillRequest: GetMetaDataSkillRequest){
        AccountApiCallback(APIType.GET_META_DATA_SKILL,this).getSkillMetaData(getMetaDataCustomSkillRequest)
    }

    fun requestStartAuthSkill(startAuthorizationCustomSkillRequest : StartAuthorizationCustomSkillRequest){
        AccountApiCallback(APIType.START_AUTH_SKILL,this).startAuthorization(startAuthorizationCustomSkillRequest)
    }

    fun requestRevokeAlexaAccess(getRevokeAlexaAccessForUserCustomSkill: GetRevokeAlexaAccessForUserCustomSkill){
        AccountApiCallback(APIType.REVOKE_ALEXA_ACCESS , this).revokeAlexaAccess(getRevokeAlexaAccessForUserCustomSkill)
    }
    // endregion

    // region Country and Location
    fun requestCountry() {
        AccountApiCallback(APIType.GET_COUNTRY, this).getCountries()
    }

    /**
     * Both arguments are nullable and are passed to getCities unchanged.
     */
    fun requestCity(countryId: String?, keyword: String?) {
        AccountApiCallback(APIType.GET_CITY, this).getCities(countryId, keyword)
    }

    fun requestState(keyword: String?) {
        AccountApiCallback(APIType.GET_STATE, this).getStates(keyword)
    }
    // endregion

    fun requestEmailExist(email: String?) {
        // Looks up the temporary user by email and answers through emailExistResult as a
        // CommonApiResponse.
        AccountApiCallback(APIType.IS_EMAIL_EXIST, this).getTempUserByEmail(email)
    }

    // region Registration and Profile
    fun requestRegistrationComplete(registrationRequest: RegistrationRequest?) {
        AccountApiCallback(APIType.REGISTRATION_COMPLETE, this).register(registrationRequest)
    }

    fun requestUserSignup(userDto: UserDto?) {
        AccountApiCallback(APIType.USER_SIGNUP, this).signUp(userDto)
    }

    fun requestTempUserInfo(uuid: String?) {
        AccountApiCallback(APIType.GET_TEMP_USER_INFO, this).getTempUser(uuid)
    }

    fun requestUserData(uuid: String?) {
        AccountApiCallback(APIType.GET_USER_DATA, this).getUserById(uuid)
    }

    fun requestVerificationStatus(uuid: String?) {
        AccountApiCallback(APIType.VERFICATION_STATUS, this).checkVerificationStatus(uuid)
    }
    // endregion

    // region OTP & Verification
    fun requestResendEmailOtp(resendOTPRequest: ResendOTPRequest?) {
        AccountApiCallback(APIType.RESEND_EMAIL_OTP, this).resendVerificationOtp(resendOTPRequest)
    }

    fun requestVerifyMobileOtp(resendOTPRequest: ResendOTPRequest?) {
        AccountApiCallback(APIType.VERIFY_MOBILE_OTP, this).verifyOtp(resendOTPRequest)
    }

    fun requestVerifyUpdateMobileOtp(updateMobileRequest: UpdateMobileRequest?) {
        // Tagged VERIFY_UPDATE_MOBILE_OTP, so its answer lands in verifyUpdateMobileOtpResult as
        // raw JSON, not in verifyMobileOtpResult, which requestVerifyMobileOtp fills.
        AccountApiCallback(APIType.VERIFY_UPDATE_MOBILE_OTP, this).verifyMobileOtp(updateMobileRequest)
    }

    fun requestForgotPassword(emailId: String?) {
        AccountApiCallback(APIType.FORGOT_PASSWORD, this).forgotPassword(emailId)
    }
    // endregion

    // region Update info
    fun requestSendUpdateMobileOtp(updateMobileRequest: UpdateMobileRequest?) {
        AccountApiCallback(APIType.SEND_UPDATE_MOBILE_OTP, this).sendMobileOtp(updateMobileRequest)
    }

    fun requestUpdateMobile(uuid: String?, updateMobile: UpdateMobile?) {
        AccountApiCallback(APIType.UPDATE_MOBILE, this).updateMobileNumber(uuid, updateMobile)
    }

    fun requestUpdateTempUserEmailOtp(uuid: String?, emailPhoneupdateReq: EmailPhoneUpdateTempUserReq?) {
        AccountApiCallback(APIType.UPDATE_TEMP_USER_EMAIL_OTP, this).updateEmailPhone(uuid, emailPhoneupdateReq)
    }
    // endregion

    // region Delete and Security
    fun requestDeleteUser(uuid: String) {
        AccountApiCallback(APIType.DELETE_USER, this).deleteUser(uuid)
    }

    fun requestDeleteTempUser(uuid: String?) {
        AccountApiCallback(APIType.DELETE_TEMP_USER, this).deleteTempUser(uuid)
    }

    fun requestForceLogout(uuid: String?, deviceId: String?) {
        // Only the device named by deviceId is logged out; the response is a bare Unit signal in
        // forceLogoutResult.
        AccountApiCallback(APIType.REQ_DEVICE_FORCE_LOGOUT, this).logoutDevice(uuid, deviceId)
    }

    fun requestLoginDeviceList(uuid: String?) {
        AccountApiCallback(APIType.GET_LOGIN_DEVICE_LIST, this).getLoginDevices(uuid)
    }
    // endregion

    // region Login
    fun requestSocialLogin(idToken: String, name: String) {
        // Google login posts to socialLoginResult, kept apart from loginResult so the two login
        // flows can be observed separately.
        AccountApiCallback(APIType.SOCIAL_LOGIN, this).loginWithGoogle(idToken, name)
    }

    fun login(emailId: String, password: String) {
        AccountApiCallback(APIType.LOGIN, this).loginWithEmail(emailId, password)
    }
    // endregion

    // region Password
    fun requestChangePassword(changePasswordRequest: ChangePasswordRequest) {
        AccountApiCallback(APIType.CHANGE_PASSWORD, this).changePassword(changePasswordRequest)
    }
    // endregion

    override fun onResponse(apiType: APIType, data: Any?) {
        // Each branch casts data with as to the type its LiveData holds, so a null payload or one
        // of another type throws at the cast and nothing is posted; for example, a LOGIN response
        // that arrives as null throws instead of posting null to loginResult. Types with no branch
        // fall into the empty else and are dropped.
        when (apiType) {
            // Auth & User
            APIType.LOGIN -> loginResult.postValue(data as LoginResponse)
            APIType.FORGOT_PASSWORD -> forgotPasswordResult.postValue(data as ForgotPasswordResponse)
            APIType.IS_EMAIL_EXIST -> emailExistResult.postValue(data as CommonApiResponse)
            
            // Location
            APIType.GET_COUNTRY -> countryResult.postValue(data as CountryResponse)
            APIType.GET_CITY -> cityResult.postValue(data as StateResponse)
            APIType.GET_STATE -> stateResult.postValue(data as StateResponse)
            
            // Registration & Profile
            APIType.USER_SIGNUP -> signupResult.postValue(data as SignupResponse)
            APIType.VERFICATION_STATUS -> verificationStatusResult.postValue(data as VerficationStatusResponse)
            APIType.RESEND_EMAIL_OTP -> resendOtpResult.postValue(data as BaseApiResponse)
            APIType.VERIFY_MOBILE_OTP -> verifyMobileOtpResult.postValue(data as BaseApiResponse)
            // Completing registration yields a LoginResponse, the same shape as a login, but it is
            // posted to its own LiveData.
            APIType.REGISTRATION_COMPLETE -> registrationCompleteResult.postValue(data as LoginResponse)
            APIType.GET_TEMP_USER_INFO -> tempUserInfoResult.postValue(data as UserDto)
            APIType.DELETE_TEMP_USER -> deleteTempUserResult.postValue(data as BaseApiResponse)
            APIType.GET_USER_DATA -> userDataResult.postValue(data as UserDto)
            APIType.UPDATE_TEMP_USER_EMAIL_OTP -> updateTempUserEmailOtpResult.postValue(data as BaseApiResponse)
            
            // Update info
            APIType.SEND_UPDATE_MOBILE_OTP -> sendUpdateMobileOtpResult.postValue(data as JsonElement)
            APIType.VERIFY_UPDATE_MOBILE_OTP -> verifyUpdateMobileOtpResult.postValue(data as JsonElement)
            APIType.UPDATE_MOBILE -> updateMobileResult.postValue(data as JsonElement)
            
            // Devices
            APIType.GET_LOGIN_DEVICE_LIST -> loginDeviceListResult.postValue(data as ArrayList<LoginDeviceDto>)
            // Casting to Unit succeeds only if the payload is the Unit object itself.
            APIType.REQ_DEVICE_FORCE_LOGOUT -> forceLogoutResult.postValue(data as Unit)
            // An EDIT_PROFILE response shares userDataResult with GET_USER_DATA, so either one
            // replaces the same user value, and an observer cannot tell from the value which
            // request produced it.
            APIType.EDIT_PROFILE -> userDataResult.postValue(data as UserDto)
            APIType.DELETE_USER -> deleteUserResult.postValue(data as JsonElement)
            
            // Password
            APIType.CHANGE_PASSWORD -> changePasswordResult.postValue(data as BaseApiResponse)
            
            // Social
            APIType.SOCIAL_LOGIN -> socialLoginResult.postValue(data as LoginResponse)
            
            // Alexa
            APIType.GET_AUTH_STATUS_SKILL -> authStatusSkillResult.postValue(data as GetAuthorizationStatusResponse)
            APIType.GET_META_DATA_SKILL -> metaDataSkillResult.postValue(data as GetMetaDataSkillResponse)
            APIType.START_AUTH_SKILL -> startAuthSkillResult.postValue(data as StartAuthorizationSkillResponse)
            // The revoke result stays a raw JsonElement, like the update-mobile results.
            APIType.REVOKE_ALEXA_ACCESS -> revokeAlexaAccessResult.postValue(data as JsonElement)
            
            else -> {}
        }
    }

    /**
     * Place details bypass ApiCaller and onError. Failures go to placesError and never to
     * sessionResult.
     */
    fun searchPlaces(placeID: String?) {
        // The coroutine only subscribes and returns at once; the Rx schedulers decide the threads,
        // so the request runs on the io scheduler and both handlers run on the main thread.
        viewModelScope.launch {
            // Adding the subscription to disposables lets onCleared dispose a lookup that is still
            // in flight, so neither handler runs after the view model is cleared.
            disposables.add(RetrofitClients.googleApi().getPlaceDetail(placeID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ placeBean ->
                    placesResult.postValue(placeBean)
                }, { error ->
                    placesError.postValue(error)
                }))
        }
    }

    /**
     * The apiType is not passed on, so sessionResult holds the Errors value with no record of
     * which request failed.
     */
    override fun onError(apiType: APIType, errors: Errors) {
        sessionResult.postValue(errors)
    }

    override fun onCleared() {
        // clear disposes every held subscription but leaves the container usable, whereas dispose
        // would also make it reject later additions.
        disposables.clear()
        super.onCleared()
    }
}
