package app.account.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.v_2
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
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

import app.api.callback.ApiCallback
import network.ApiCaller
import app.api.callback.RetrofitClients

/**
 * Serves as the callback for every request it starts. Each request method hands `this` to a new
 * ApiCaller along with an APIType, and the answer comes back through onResponse or onError keyed
 * by that same APIType.
 */
class AccountViewModel : ViewModel(), ApiCallback {

    /**
     * All result holders are typed Any. The concrete value type is fixed only by the cast in the
     * matching onResponse branch, so observers must cast to that same type.
     */
    val loginResult = v_2<Any>()
    val socialLoginResult = v_2<Any>()
    val emailExistResult = v_2<Any>()
    val countryResult = v_2<Any>()
    val cityResult = v_2<Any>()
    val stateResult = v_2<Any>()
    val userDataResult = v_2<Any>()
    val forgotPasswordResult = v_2<Any>()
    val verificationStatusResult = v_2<Any>()
    val resendOtpResult = v_2<Any>()
    val verifyMobileOtpResult = v_2<Any>()
    val registrationCompleteResult = v_2<Any>()
    val tempUserInfoResult = v_2<Any>()
    val errorsResult = v_2<Any>()
    val signupResult = v_2<Any>()
    val deleteTempUserResult = v_2<Any>()
    val updateTempUserEmailOtpResult = v_2<Any>()

    val sendUpdateMobileOtpResult = v_2<Any>()
    val verifyUpdateMobileOtpResult = v_2<Any>()
    val updateMobileResult = v_2<Any>()
    val loginDeviceListResult = v_2<Any>()
    val forceLogoutResult = v_2<Any>()
    val deleteUserResult = v_2<Any>()

    val changePasswordResult = v_2<Any>()
    val placesResult = v_2<Any>()
    val placesError = v_2<Any>()
    val authStatusSkillResult = v_2<Any>()
    val metaDataSkillResult = v_2<Any>()
    val startAuthSkillResult = v_2<Any>()
    val revokeAlexaAccessResult = v_2<Any>()

    // region Alexa
    fun requestAuthStatusSkill(getAuthorizationStatusRequest : GetAuthorizationStatusRequest){
        // The APIType passed here selects the onResponse branch, so it must match the response
        // type that branch casts to.
        ApiCaller(APIType.GET_AUTH_STATUS_SKILL,this).getAuthorizationStatus(getAuthorizationStatusRequest)
    }

    fun requestMetaDataSkill(getMetaDataCustomSkillRequest: GetMetaDataSkillRequest){
        ApiCaller(APIType.GET_META_DATA_SKILL,this).getSkillMetaData(getMetaDataCustomSkillRequest)
    }

    fun requestStartAuthSkill(startAuthorizationCustomSkillRequest : StartAuthorizationCustomSkillRequest){
        ApiCaller(APIType.START_AUTH_SKILL,this).startAuthorization(startAuthorizationCustomSkillRequest)
    }

    fun requestRevokeAlexaAccess(getRevokeAlexaAccessForUserCustomSkill: GetRevokeAlexaAccessForUserCustomSkill){
        ApiCaller(APIType.REVOKE_ALEXA_ACCESS , this).revokeAlexaAccess(getRevokeAlexaAccessForUserCustomSkill)
    }
    // endregion

    // region Country and Location
    fun requestCountry() {
        ApiCaller(APIType.GET_COUNTRY, this).getCountries()
    }

    fun requestCity(countryId: String?, keyword: String?) {
        ApiCaller(APIType.GET_CITY, this).getCities(countryId, keyword)
    }

    fun requestState(keyword: String?) {
        ApiCaller(APIType.GET_STATE, this).getStateByKey(keyword)
    }
    // endregion

    fun requestEmailExist(email: String?) {
        ApiCaller(APIType.IS_EMAIL_EXIST, this).fetchCommonData(email)
    }

    // region Registration and Profile
    fun requestRegistrationComplete(registrationRequest: RegistrationRequest?) {
        ApiCaller(APIType.REGISTRATION_COMPLETE, this).register(registrationRequest)
    }

    fun requestUserSignup(userDto: UserDto?) {
        ApiCaller(APIType.USER_SIGNUP, this).signUp(userDto)
    }

    fun requestTempUserInfo(uuid: String?) {
        ApiCaller(APIType.GET_TEMP_USER_INFO, this).getUserProfile(uuid)
    }

    fun requestUserData(uuid: String?) {
        ApiCaller(APIType.GET_USER_DATA, this).getUserById(uuid)
    }

    fun requestVerificationStatus(uuid: String?) {
        ApiCaller(APIType.VERFICATION_STATUS, this).checkVerificationStatus(uuid)
    }
    // endregion

    // region OTP & Verification
    fun requestResendEmailOtp(resendOTPRequest: ResendOTPRequest?) {
        ApiCaller(APIType.RESEND_EMAIL_OTP, this).resendVerificationOtp(resendOTPRequest)
    }

    fun requestVerifyMobileOtp(resendOTPRequest: ResendOTPRequest?) {
        ApiCaller(APIType.VERIFY_MOBILE_OTP, this).verifyMobileOtp(resendOTPRequest)
    }

    fun requestVerifyUpdateMobileOtp(updateMobileRequest: UpdateMobileRequest?) {
        ApiCaller(APIType.VERIFY_UPDATE_MOBILE_OTP, this).verifyUpdateMobileOtp(updateMobileRequest)
    }

    fun requestforgotPassword(emailId: String?) {
        ApiCaller(APIType.FORGOT_PASSWORD, this).forgotPassword(emailId)
    }
    // endregion

    // region Update info
    fun requestSendUpdateMobileOtp(updateMobileRequest: UpdateMobileRequest?) {
        ApiCaller(APIType.SEND_UPDATE_MOBILE_OTP, this).changeMobileNumber(updateMobileRequest)
    }

    fun requestUpdateMobile(uuid: String?, updateMobile: UpdateMobile?) {
        ApiCaller(APIType.UPDATE_MOBILE, this).updateMobileNumber(uuid, updateMobile)
    }

    fun requestUpdateTempUserEmailOtp(uuid: String?, emailPhoneupdateReq: EmailPhoneUpdateTempUserReq?) {
        ApiCaller(APIType.UPDATE_TEMP_USER_EMAIL_OTP, this).updateEmailPhone(uuid, emailPhoneupdateReq)
    }
    // endregion

    // region Delete and Security
    fun requestDeleteUser(uuid: String) {
        ApiCaller(APIType.DELETE_USER, this).deleteUser(uuid)
    }

    fun requestDeleteTempUser(uuid: String?) {
        ApiCaller(APIType.DELETE_TEMP_USER, this).deleteAccount(uuid)
    }

    fun requestForceLogout(uuid: String?, deviceId: String?) {
        ApiCaller(APIType.REQ_DEVICE_FORCE_LOGOUT, this).forceLogout(uuid, deviceId)
    }

    fun requestLoginDeviceList(uuid: String?) {
        ApiCaller(APIType.GET_LOGIN_DEVICE_LIST, this).getLoginDevices(uuid)
    }
    // endregion

    // region Login
    fun requestSocialLogin(idToken: String, name: String) {
        ApiCaller(APIType.SOCIAL_LOGIN, this).loginWithGoogle(idToken, name)
    }

    fun login(emailId: String, password: String) {
        ApiCaller(APIType.LOGIN, this).loginWithEmail(emailId, password)
    }
    // endregion

    // region Password
    fun requestChangePassword(changePasswordRequest: ChangePasswordRequest) {
        ApiCaller(APIType.CHANGE_PASSWORD, this).changePassword(changePasswordRequest)
    }
    // endregion

    override fun onResponse(apiType: APIType, data: Any?) {
        // Each branch casts data to the type its request returns, so a null or differently typed
        // payload throws at the cast. APIType values with no branch fall into else and are dropped
        // silently, so a new request type needs its own branch here. The device list cast cannot
        // check the element type, so a wrong element type only shows up when an element is read.
        when (apiType) {
            // Auth & User
            APIType.LOGIN -> loginResult.n(data as LoginResponse)
            APIType.FORGOT_PASSWORD -> forgotPasswordResult.n(data as ForgotPasswordResponse)
            APIType.IS_EMAIL_EXIST -> emailExistResult.n(data as CommonApiResponse)
            
            // Location
            APIType.GET_COUNTRY -> countryResult.n(data as CountryResponse)
            // City lookups share the StateResponse type with state lookups but go to a separate
            // holder.
            APIType.GET_CITY -> cityResult.n(data as StateResponse)
            APIType.GET_STATE -> stateResult.n(data as StateResponse)
            
            // Registration & Profile
            APIType.USER_SIGNUP -> signupResult.n(data as SignupResponse)
            APIType.VERFICATION_STATUS -> verificationStatusResult.n(data as VerficationStatusResponse)
            APIType.RESEND_EMAIL_OTP -> resendOtpResult.n(data as BaseApiResponse)
            APIType.VERIFY_MOBILE_OTP -> verifyMobileOtpResult.n(data as BaseApiResponse)
            APIType.REGISTRATION_COMPLETE -> registrationCompleteResult.n(data as LoginResponse)
            APIType.GET_TEMP_USER_INFO -> tempUserInfoResult.n(data as UserDto)
            APIType.DELETE_TEMP_USER -> deleteTempUserResult.n(data as BaseApiResponse)
            APIType.GET_USER_DATA -> userDataResult.n(data as UserDto)
            APIType.UPDATE_TEMP_USER_EMAIL_OTP -> updateTempUserEmailOtpResult.n(data as BaseApiResponse)
            
            // Update info
            APIType.SEND_UPDATE_MOBILE_OTP -> sendUpdateMobileOtpResult.n(data as JsonElement)
            // The update-mobile responses stay raw JsonElement, so observers have to read the
            // fields themselves.
            APIType.VERIFY_UPDATE_MOBILE_OTP -> verifyUpdateMobileOtpResult.n(data as JsonElement)
            APIType.UPDATE_MOBILE -> updateMobileResult.n(data as JsonElement)
            
            // Devices
            APIType.GET_LOGIN_DEVICE_LIST -> loginDeviceListResult.n(data as ArrayList<LoginDeviceDto>)
            // This request yields Unit, so data must be exactly Unit, and a null fails the cast.
            APIType.REQ_DEVICE_FORCE_LOGOUT -> forceLogoutResult.n(data as Unit)
            // No request method in this class issues EDIT_PROFILE. If such a response does arrive,
            // it goes to the same holder as GET_USER_DATA, so those observers see both.
            APIType.EDIT_PROFILE -> userDataResult.n(data as UserDto)
            APIType.DELETE_USER -> deleteUserResult.n(data as JsonElement)
            
            // Password
            APIType.CHANGE_PASSWORD -> changePasswordResult.n(data as BaseApiResponse)
            
            // Social
            APIType.SOCIAL_LOGIN -> socialLoginResult.n(data as LoginResponse)
            
            // Alexa
            APIType.GET_AUTH_STATUS_SKILL -> authStatusSkillResult.n(data as GetAuthorizationStatusResponse)
            APIType.GET_META_DATA_SKILL -> metaDataSkillResult.n(data as GetMetaDataSkillResponse)
            APIType.START_AUTH_SKILL -> startAuthSkillResult.n(data as StartAuthorizationSkillResponse)
            APIType.REVOKE_ALEXA_ACCESS -> revokeAlexaAccessResult.n(data as JsonElement)
            
            else -> {}
        }
    }

    /**
     * Place details bypass ApiCaller and onError. Failures go to placesError and never to
     * errorsResult.
     */
    fun searchPlaces(placeID: String?) {
        // The coroutine only starts the Rx chain. Subscription happens on the io scheduler, and
        // both success and error are delivered on the main thread.
        viewModelScope.launch {
            RetrofitClients.googleApi().getPlaceDetail(placeID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ placeBean ->
                    placesResult.n(placeBean)
                }, { error ->
                    placesError.n(error)
                })
        }
    }

    /**
     * Every failed request reports into this one holder and apiType is dropped, so observers
     * cannot tell from the value alone which call failed.
     */
    override fun onError(apiType: APIType, errors: Errors) {
        errorsResult.n(errors)
    }
}
