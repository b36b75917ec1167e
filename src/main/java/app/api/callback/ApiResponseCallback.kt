/*
 * Sends REST requests to the device, Firebase registrar and vehicle icon services through
 * RetrofitClients, and turns every outcome into a call on an ApiCallback tagged with the APIType
 * given at construction. Each request method builds a Retrofit Call and enqueues it with this same
 * object as the callback, so all responses, whatever their body type, come back through onResponse
 * or onFailure. Success codes hand the body, or null, to onSuccess. Failures are reduced to an
 * Errors object with a code, a single message and the call type. Certain auth error codes start a
 * token refresh through FirebaseRepository, after which the call stored in currentCall is replayed
 * on this instance.
 */
package app.api.callback

import app.ixralix.iot.R
import app.ixralix.iot.api.APIType
import app.ixralix.iot.base.App
import app.ixralix.iot.model.ClientVersion
import app.ixralix.iot.model.GetRecordingResponse
import app.ixralix.iot.model.GetVoiceMonitoringNumber
import app.ixralix.iot.model.PhoneCallNumberRequest
import app.ixralix.iot.model.alarms.AlarmResponse
import app.ixralix.iot.model.base.BaseApiResponse
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.commissiondevice.AlertsDate
import app.ixralix.iot.model.commissiondevice.CommissionDeviceRequest
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.commissiondevice.RidesDate
import app.ixralix.iot.model.commissiondevice.UpdateDeviceResponse
import app.ixralix.iot.model.commissiondevice.V2CommisionDeviceResponse
import app.ixralix.iot.model.commissiondevice.VehicelDataRequest
import app.ixralix.iot.model.dba.DbaResponse
import app.ixralix.iot.model.device.GetLifecycleStateResponse
import app.ixralix.iot.model.diagnose.DiagnosticReportResponse
import app.ixralix.iot.model.diagnose.DiagnosticStartRequest
import app.ixralix.iot.model.diagnose.StartCaseResponse
import app.ixralix.iot.model.firebase.FirebaseRegistrarLoginRequest
import app.ixralix.iot.model.firebase.FirebaseRegistrarLoginResponse
import app.ixralix.iot.model.kyc.CompleteKycDeviceRequest
import app.ixralix.iot.model.kyc.CompleteKycDeviceRequestDL
import app.ixralix.iot.model.kyc.GetImagesUrlsResponse
import app.ixralix.iot.model.kyc.GetOtpAadhaarRequest
import app.ixralix.iot.model.kyc.GetOtpAadhaarResponse
import app.ixralix.iot.model.kyc.GetUserKycResponse
import app.ixralix.iot.model.kyc.KycVerificationAadhaarBackRequest
import app.ixralix.iot.model.kyc.KycVerificationRequest
import app.ixralix.iot.model.kyc.KycVerificationUserImageRequest
import app.ixralix.iot.model.notificationsetting.ConfigNotification
import app.ixralix.iot.model.notificationsetting.ConfigNotificationRequest
import app.ixralix.iot.model.notificationsetting.SupportedNotification
import app.ixralix.iot.model.notificationsetting.SupportedNotificationGroupsV2
import app.ixralix.iot.model.notificationsetting.SupportedNotificationV2Response
import app.ixralix.iot.model.ridedetail.RideDetailResponse
import app.ixralix.iot.model.ridedetail.RideListResponse
import app.ixralix.iot.model.share.ShareDeviceResponse
import app.ixralix.iot.model.subscription.GetEntitlement
import app.ixralix.iot.model.subscription.SubscriptionLimitedResponse
import app.ixralix.iot.model.trackMode.TrackModeRequest
import app.ixralix.iot.model.tracker.ContactInfo
import app.ixralix.iot.model.tracker.GeofenceRequest
import app.ixralix.iot.model.tracker.GeofenceResponse
import app.ixralix.iot.model.tracker.GetArmedState
import app.ixralix.iot.model.tracker.GetTrackerOnOffState
import app.ixralix.iot.model.tracker.OverSpeedLimitRequest
import app.ixralix.iot.model.tracker.OverSpeedLimitResponse
import app.ixralix.iot.model.tracker.RelayRequest
import app.ixralix.iot.model.vehicle.VehicleIconResponse

import app.base.AppConfig
import prefs.AppPreferences
import listener.ItemAction
import listener.ItemActionListener
import app.util.AppLogger
import app.util.JsonParser

import com.google.gson.JsonElement

import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance reports every result under the single mCallType it was built with. Nothing checks
 * that the request method invoked matches that type, so the handler knows how to cast the body it
 * receives as Any only if the caller pairs them correctly. Generic type arguments are erased at
 * runtime, so the unchecked casts in the request methods let this Callback<Any> serve calls of any
 * response type.
 */
class ApiResponseCallback(private val mCallType: APIType, private val mAPICallHandler: ApiCallback) : Callback<Any> {
    /**
     * Holds the call to replay once a token refresh succeeds. Only the two auth-error paths in
     * onResponse write it, and only the refresh listeners read it. Nothing clears it afterwards,
     * so it keeps the last call stored.
     */
    private var currentCall: Call<Any>? = null

    /**
     * Wraps one text into Errors.message as a one-element list, so message[0] always exists on
     * errors built here. Every error report in this class is built through this helper, with the
     * same apiType that is passed to the handler.
     */
    private fun buildErrors(code: String, message: String, type: APIType): Errors =
        Errors().apply {
            this.message = mutableListOf(message)
            this.code = code
            this.apiType = type
        }

    // Builds a request with the session headers, then re-sends a clone of the stored call.
    private fun enqueueWithHeaders(call: Call<Any>) {
        // A Retrofit Call can be executed only once, so clone() gives a fresh call whose request
        // can be read without touching the stored one. The chain below yields an OkHttp Request
        // carrying the listed session headers, with the user id and access token read from
        // AppPreferences at replay time.
        call
            .clone()
            .request()
            .newBuilder()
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
            .let {
                // A second clone is enqueued with this instance as its callback. The replayed
                // response therefore goes through onResponse again under the same mCallType, and
                // if it fails with an auth code again it starts another refresh.
                call.clone().enqueue(this)
            }
    }

    /**
     * Goes through firebaseBearerApi rather than deviceApi. Nothing in this class writes the
     * sessionUuid that deleteFirebaseSession later reads.
     */
    fun registerFirebaseUser(userUuid: String) {
        // The request pairs the given user with this install's App.androidUniqueId, the same value
        // that replayed calls send as Source-Device-Id.
        val reqBody = FirebaseRegistrarLoginRequest(userUuid = userUuid, sourceDeviceId = App.androidUniqueId)
        // Registration is keyed by AppPreferences.instanceUuid. deleteFirebaseSession reads by
        // sessionUuid instead, and the two keys are not interchangeable.
        val call = RetrofitClients.firebaseBearerApi.loginFirebaseRegistrar(AppPreferences.instanceUuid, reqBody)
        // The cast only satisfies the compiler. At runtime the FirebaseRegistrarLoginResponse body
        // reaches onResponse as Any, like every other response type here.
        call.enqueue(this as Callback<FirebaseRegistrarLoginResponse>)
    }

    fun completeKyc(device_uuid: String, completeKycDeviceRequest: CompleteKycDeviceRequest) {
        val call = RetrofitClients.deviceApi.completeDeviceKyc(device_uuid,completeKycDeviceRequest)
        // JsonElement-typed calls, used by most of the update and delete methods here, pass on
        // whatever JSON the server returns, or null for an empty OK body, with no model binding.
        call.enqueue(this as Callback<JsonElement>)
    }

    fun getKycImageUrls() {
        val call = RetrofitClients.deviceApi.getKycImageUrls()
        call.enqueue(this as Callback<GetImagesUrlsResponse>)
    }

    fun updateGeofences(deviceUuid: String, geofenceRequest: ArrayList<GeofenceRequest>) {
        // The whole list is sent in one request. getGeofences reads them back, and deleteGeofence
        // removes a single one by its UUID.
        val call = RetrofitClients.deviceApi.updateGeofences(deviceUuid,geofenceRequest)
        call.enqueue(this as Callback<JsonElement>)
    }
    fun updateContactList(deviceUuid: String, contactListRequest: ArrayList<ContactInfo>) {
        // Writes the arm-call contacts that getSecondaryContacts reads back.
        val call = RetrofitClients.deviceApi.updateArmCallContacts(deviceUuid,contactListRequest)
        call.enqueue(this as Callback<JsonElement>)
    }
    fun replaceContactList(deviceUuid: String, contactListRequest: ArrayList<ContactInfo>) {
        // Writes the emergency contacts that getContactList reads back and that markSafe deletes.
        val call = RetrofitClients.deviceApi.updateEmergencyContacts(deviceUuid,contactListRequest)
        call.enqueue(this as Callback<JsonElement>)
    }
    fun shareDevice(uuid: String,duration: String) {
        // The second argument is the fixed share kind "time", paired with the caller's duration.
        // shareRide uses the same response type with the kind "ride" and no duration.
        val call = RetrofitClients.deviceApi.getDeviceShare(uuid,"time",duration)
        call.enqueue(this as Callback<ShareDeviceResponse>)
    }

    fun getUserKyc() {
        val call = RetrofitClients.deviceApi.getUserKyc()
        // onSuccess receives this list as a raw Any, so the handler has to cast it back to
        // ArrayList<GetUserKycResponse> using mCallType.
        call.enqueue(this as Callback<ArrayList<GetUserKycResponse>>)
    }

    fun getClientVersions() {
        val call = RetrofitClients.deviceApi.getClientVersions()
        call.enqueue(this as Callback<MutableList<ClientVersion>>)
    }

    fun getRidesByDateRange(timezoneOffset: String, from: String, to: String) {
        // Has the same response type as getRidesByDate but takes no device UUID. Only mCallType
        // tells the handler which of the two produced a RidesDate.
        val call = RetrofitClients.deviceApi.getRideDates(timezoneOffset,from,to)
        call.enqueue(this as Callback<RidesDate>)
    }

    fun getRidesByDate(deviceUUID: String, timezoneOffset: String, from: String, to: String){
        val call = RetrofitClients.deviceApi.getDeviceRideDates(deviceUUID,timezoneOffset,from,to)
        call.enqueue(this as Callback<RidesDate>)

    }
    fun getRideDetail(rideUuid: String, timestamp: String) {
        // The timestamp is forwarded as the caller's string, with no parsing or formatting here.
        val call = RetrofitClients.deviceApi.getRideDetail(rideUuid,timestamp)
        call.enqueue(this as Callback<RideDetailResponse>)
    }

    fun getLifecycleState(deviceSerialNo: String) {
        // Keyed by the serial number, not the device UUID that most other device calls take.
        val call = RetrofitClients.deviceApi.getLifecycleState(deviceSerialNo)
        call.enqueue(this as Callback<GetLifecycleStateResponse>)
    }

    fun getSupportedNotificationGroups() {
        // The V2 group listing. getSupportedNotificationsV2 and getSupportedNotifications return
        // different model types, so each needs its own APIType on the handler side.
        val call = RetrofitClients.deviceApi.getSupportedNotificationGroups()
        call.enqueue(this as Callback<SupportedNotificationGroupsV2>)
    }

    fun configureNotifications(deviceUuid: String, configNotificationRequest: ConfigNotificationRequest) {
        val call = RetrofitClients.deviceApi.updateNotificationConfig(deviceUuid,configNotificationRequest)
        call.enqueue(this as Callback<JsonElement>)
    }

    fun requestAadhaarOtp(getOtpAadhaarRequest: GetOtpAadhaarRequest) {
        // Returns a GetOtpAadhaarResponse model, unlike the KYC submissions below, which return
        // BaseApiResponse.
        val call = RetrofitClients.deviceApi.requestAadhaarOtp(getOtpAadhaarRequest)
        call.enqueue(this as Callback<GetOtpAadhaarResponse>)
    }

    fun deleteRide(rideUuid: String) {
        val call = RetrofitClients.deviceApi.deleteRide(rideUuid)
        call.enqueue(this as Callback<JsonElement>)
    }
    fun commissionDevice(deviceSerialNo: String, reqBody: CommissionDeviceRequest) {
        // The JSON mime type is passed as an explicit argument here, as in updateVehicleData and
        // setOverSpeedLimit, rather than left to a default header.
        val call = RetrofitClients.deviceApi.commissionDeviceV2(deviceSerialNo,App.jsonMimeType,reqBody)
        call.enqueue(this as Callback<V2CommisionDeviceResponse>)
    }
    fun shareRide(rideuuid: String) {
        val call = RetrofitClients.deviceApi.getRideShare(rideuuid,"ride")
        call.enqueue(this as Callback<ShareDeviceResponse>)
    }

    fun getSupportedNotificationsV2() {
        val call = RetrofitClients.deviceApi.getSupportedNotificationsV2()
        call.enqueue(this as Callback<SupportedNotificationV2Response>)
    }

    fun setRelayState(device_uuid: String, relayRequest: RelayRequest) {
        val call = RetrofitClients.deviceApi.updateRelay(device_uuid,relayRequest)
        call.enqueue(this as Callback<JsonElement>)
    }
    fun setTrackMode(device_uuid: String, trackModeRequest: TrackModeRequest) {
        val call = RetrofitClients.deviceApi.updateTrackingMode(device_uuid,trackModeRequest)
        // Unlike the other setters, the expected result type is Unit, so the handler gets no JSON
        // to inspect for this call.
        call.enqueue(this as Callback<Unit>)
    }

    fun deletePhoneCallNumber(device_uuid: String, phone: String) {
        val call = RetrofitClients.deviceApi.deletePhoneCallNumber(device_uuid,phone)
        call.enqueue(this as Callback<JsonElement>)
    }

    fun updatePhoneCallNumber(device_uuid: String, phoneCallNumberRequest: PhoneCallNumberRequest) {
        val call = RetrofitClients.deviceApi.updatePhoneCallNumber(device_uuid,phoneCallNumberRequest)
        call.enqueue(this as Callback<JsonElement>)
    }


    fun getEntitlements(userUUID: String, deviceUUID: String) {
        // AppConfig.clientKey goes first, ahead of the user and device UUIDs.
        // getSubscriptionLimited sends the same key.
        val call = RetrofitClients.deviceApi.getEntitlements(
            AppConfig.clientKey,
            userUUID,
            deviceUUID
        )
        call.enqueue(this as Callback<MutableList<GetEntitlement>>)
    }

    fun getSubscriptionLimited(uuid: String) {
        // The third argument is always true for this method.
        val call = RetrofitClients.deviceApi.getSubscriptionLimited(AppConfig.clientKey, uuid, true)
        call.enqueue(this as Callback<SubscriptionLimitedResponse>)
    }

    fun getTrackerOnOffState(device_uuid: String) {
        val call = RetrofitClients.deviceApi.getTrackerOnOffState(device_uuid)
        call.enqueue(this as Callback<GetTrackerOnOffState>)
    }

    fun getCommissionDetails(device_uuid: String) {
        val call = RetrofitClients.deviceApi.getDevice(device_uuid)
        call.enqueue(this as Callback<CommissionDeviceResponse>)
    }

    fun setTrackerOnOff(device_uuid: String, state: Boolean) {
        // The same GetTrackerOnOffState model that getTrackerOnOffState reads back is reused as
        // the request body, carrying only the new state.
        val setTrackerOnOffStateRequest = GetTrackerOnOffState(state)
        val call = RetrofitClients.deviceApi.updateTrackerOnOff(device_uuid,setTrackerOnOffStateRequest)
        call.enqueue(this as Callback<JsonElement>)
    }

    fun setOverSpeedLimit(device_uuid: String, speedLimit: Int) {
        val overSpeedLimitRequest = OverSpeedLimitRequest(speedLimit)
        // The speed limit is wrapped in OverSpeedLimitRequest and sent with the explicit JSON mime
        // type. getOverSpeedLimit reads the setting back as OverSpeedLimitResponse.
        val call = RetrofitClients.deviceApi.updateOverSpeedLimit(device_uuid,overSpeedLimitRequest,App.jsonMimeType)
        call.enqueue(this as Callback<JsonElement>)
    }

    fun getOverSpeedLimit(device_uuid: String) {
        val call = RetrofitClients.deviceApi.getOverSpeedConfig(device_uuid)
        call.enqueue(this as Callback<OverSpeedLimitResponse>)
    }

    fun requestCurrentLocation(device_uuid: String) {
        val call = RetrofitClients.deviceApi.requestCurrentLocation(device_uuid)
        call.enqueue(this as Callback<JsonElement>)
    }
    fun getCommissionedDevices() {
        // Returns the same CommissionDeviceResponse model as getCommissionDetails, as a list
        // instead of a single device.
        val call = RetrofitClients.deviceApi.getDevices()
        call.enqueue(this as Callback<MutableList<CommissionDeviceResponse>>)
    }

    fun decommissionDevice(device_uuid: String) {
        val call = RetrofitClients.deviceApi.decommissionDevice(device_uuid)
        call.enqueue(this as Callback<JsonElement>)
    }

    fun setArmedState(
        device_uuid: String,
        state: Boolean
    ){
        // The GetArmedState model is also the request body, so setArmedState and getArmedState
        // share one shape.
        val setArmedStateRequest = GetArmedState(state)
        val call = RetrofitClients.deviceApi.updateArmedState(device_uuid,setArmedStateRequest)
        call.enqueue(this as Callback<JsonElement>)
    }
    fun getArmedState(device_uuid: String){
        val call = RetrofitClients.deviceApi.getArmedState(device_uuid)
        call.enqueue(this as Callback<GetArmedState>)
    }

    fun getSupportedNotifications(){
        val call = RetrofitClients.deviceApi.getSupportedNotifications()
        call.enqueue(this as Callback<MutableList<SupportedNotification>>)
    }

    fun getNotificationConfig(deviceUuid: String){
        val call = RetrofitClients.deviceApi.getConfigNotifications(deviceUuid)
        call.enqueue(this as Callback<ConfigNotification>)
    }

    fun getRideList(device_uuid: String, from: String, to: String, offset: Int, limit: Int) {
        // offset and limit are forwarded unchanged for paging. getRideListByRange does the same
        // without a device.
        val call = RetrofitClients.deviceApi.getDeviceRides(device_uuid,from,to,offset,limit)
        call.enqueue(this as Callback<MutableList<RideListResponse>>)
    }

    fun getRideListByRange(from: String, to: String, offset: Int, limit: Int) {
        val call = RetrofitClients.deviceApi.getRides(from,to,offset,limit)
        call.enqueue(this as Callback<MutableList<RideListResponse>>)
    }

    fun getGeofences(deviceUuid: String){
        val call = RetrofitClients.deviceApi.getGeofences(deviceUuid)
        call.enqueue(this as Callback<MutableList<GeofenceResponse>>)
    }
    fun deleteGeofence(deviceUuid: String, geofenceUuid: String){
        val call = RetrofitClients.deviceApi.deleteGeofence(deviceUuid,geofenceUuid)
        call.enqueue(this as Callback<JsonElement>)
    }

    fun getAlerts(timezoneOffset: String, from: String, to: String) {
        // Has the same AlertsDate response as getAlertsByDate but without a device UUID, so the
        // two are told apart only by mCallType.
        val call = RetrofitClients.deviceApi.getAlertsDates(timezoneOffset,from,to)
        call.enqueue(this as Callback<AlertsDate>)
    }
    fun getAlertsByDate(deviceUUID: String, timezoneOffset: String, from: String, to: String) {
        val call = RetrofitClients.deviceApi.getDeviceAlarmDates(deviceUUID,timezoneOffset,from,to)
        call.enqueue(this as Callback<AlertsDate>)
    }

    fun getAlarms(from: String, to: String) {
        val call = RetrofitClients.deviceApi.getAlarms(from, to)
        call.enqueue(this as Callback<MutableList<AlarmResponse>>)
    }
    fun getAlarmList(offset: Int, limit: Int) {
        // The paged counterpart of getAlarms, taking offset and limit instead of a from/to range.
        // The ride and device variants below add a scoping UUID.
        val call = RetrofitClients.deviceApi.getAlarmsPaged(offset, limit)
        call.enqueue(this as Callback<MutableList<AlarmResponse>>)
    }

    fun abortDiagnostic(deviceUUID: String) {
        val call = RetrofitClients.deviceApi.abortDiagnostic(deviceUUID)
        call.enqueue(this as Callback<JsonElement>)
    }

    fun getRideAlarmList(rideUuid: String, offset: Int, limit: Int) {
        val call = RetrofitClients.deviceApi.getRideAlarms(rideUuid,offset, limit)
        call.enqueue(this as Callback<MutableList<AlarmResponse>>)
    }

    fun getDeviceAlarmList(deviceUuid: String, offset: Int, limit: Int) {
        val call = RetrofitClients.deviceApi.getDeviceAlarms(deviceUuid,offset, limit)
        call.enqueue(this as Callback<MutableList<AlarmResponse>>)
    }

    fun registerSubscriber(kycVerificationRequest: KycVerificationRequest) {
        // Each KYC submission step below returns BaseApiResponse, and each is a separate request
        // with its own APIType.
        val call = RetrofitClients.deviceApi.submitKycVerification(kycVerificationRequest)
        call.enqueue(this as Callback<BaseApiResponse>)
    }

    fun registerSubscriberAadhaarBack(kycVerificationRequest: KycVerificationAadhaarBackRequest) {
        val call = RetrofitClients.deviceApi.submitAadhaarBackVerification(kycVerificationRequest)
        call.enqueue(this as Callback<BaseApiResponse>)
    }
    fun registerSubscriberUserImage(kycVerificationRequest: KycVerificationUserImageRequest) {
        val call = RetrofitClients.deviceApi.submitUserImageVerification(kycVerificationRequest)
        call.enqueue(this as Callback<BaseApiResponse>)
    }

    fun completeKycDl(device_uuid: String, completeKycDeviceRequestDL: CompleteKycDeviceRequestDL) {
        val call = RetrofitClients.deviceApi.completeDeviceKycDl(device_uuid,completeKycDeviceRequestDL)
        call.enqueue(this as Callback<JsonElement>)
    }



    fun markSafe(device_uuid: String) {
        // Marking the device safe is done by the delete call on its emergency contacts.
        val call = RetrofitClients.deviceApi.deleteEmergencyContacts(device_uuid)
        call.enqueue(this as Callback<JsonElement>)
    }

    fun getSecondaryContacts(deviceUuid: String) {
        val call = RetrofitClients.deviceApi.getArmCallContacts(deviceUuid)
        call.enqueue(this as Callback<MutableList<ContactInfo>>)
    }
    fun getContactList(deviceUuid: String) {
        val call = RetrofitClients.deviceApi.getEmergencyContacts(deviceUuid)
        call.enqueue(this as Callback<MutableList<ContactInfo>>)
    }
    fun getDiagnosticReport(deviceUUID: String, reportId: String) {
        val call = RetrofitClients.deviceApi.getDiagnosticReport(deviceUUID,reportId)
        call.enqueue(this as Callback<DiagnosticReportResponse>)
    }

    fun startDiagnostic(deviceUUID: String, req:DiagnosticStartRequest?) {
        // req may be null and is passed through unchanged.
        val call = RetrofitClients.deviceApi.startDiagnostic(deviceUUID,req)
        call.enqueue(this as Callback<StartCaseResponse>)
    }

    fun getDiagnosticReports(deviceUUID: String) {
        val call = RetrofitClients.deviceApi.getDiagnosticReports(deviceUUID)
        call.enqueue(this as Callback<MutableList<DiagnosticReportResponse>>)
    }

    fun getVehicleIcon(vehicleCategory: String) {
        // The only method here that uses vehicleIconsApi.
        val call = RetrofitClients.vehicleIconsApi.getVehicleIcons(vehicleCategory)
        call.enqueue(this as Callback<VehicleIconResponse>)
    }

    fun getVoiceMonitoringNumbers(deviceUUID: String) {
        val call = RetrofitClients.deviceApi.getVoiceMonitoringNumbers(deviceUUID)
        call.enqueue(this as Callback<MutableList<GetVoiceMonitoringNumber>>)
    }

    fun getRecording(recordingUuid: String) {
        val call = RetrofitClients.deviceApi.getRecording(recordingUuid)
        call.enqueue(this as Callback<GetRecordingResponse>)
    }

    fun deleteFirebaseSession() {
        val call = RetrofitClients.firebaseBearerApi.deleteFirebaseSession(AppPreferences.sessionUuid)
        call.enqueue(this as Callback<JsonElement>)
    }

    fun updateVehicleData(uuid:String, reqBody: VehicelDataRequest) {
        val call = RetrofitClients.deviceApi.updateVehicleData(uuid,App.jsonMimeType,reqBody)
        call.enqueue(this as Callback<UpdateDeviceResponse>)
    }

    fun getDbaData(uuid: String,duration: String) {
        val call = RetrofitClients.deviceApi.getDbaInfo(uuid,duration)
        call.enqueue(this as Callback<DbaResponse>)
    }

    /**
     * Retrofit calls this when the network fails, or when building the request or processing the
     * response throws. Name-resolution, socket and timeout failures are tested separately because
     * SocketTimeoutException is not a SocketException. All three show the generic text instead of
     * the exception text. For example, an UnknownHostException with any message is reported as
     * code "0" with error_something_wrong. Other throwables report their own message, or the
     * generic text when it is null.
     */
    override fun onFailure(call: Call<Any>?, throwable: Throwable) {
        val errorMessage =
            if (throwable is UnknownHostException || throwable is SocketException || throwable is SocketTimeoutException) {
                App.INSTANCE.resources.getString(R.string.error_something_wrong)
            } else {
                throwable.message ?: App.INSTANCE.resources.getString(R.string.error_something_wrong)
            }
        mAPICallHandler.onError(mCallType, buildErrors("0", errorMessage, mCallType))
    }

    override fun onResponse(call: Call<Any>?, response: Response<Any>) {
        val rc = ResponseCodes
        val response_code = response.code()

        when {
            // The three success codes share one branch. A non-null body always goes to onSuccess.
            // An empty body counts as success only under okCode. Under createdCode or acceptedCode
            // an empty body becomes an error with code "0" and the generic message.
            response_code == rc.okCode() ||
                    response_code == rc.createdCode() ||
                    response_code == rc.acceptedCode() -> {
                val responseBody = response.body()
                if (responseBody != null) {
                    mAPICallHandler.onSuccess(mCallType, responseBody)
                } else if (response_code == rc.okCode()) {
                    // The handler's onSuccess must accept null, because an empty OK body arrives
                    // here.
                    mAPICallHandler.onSuccess(mCallType, null)
                } else {
                    mAPICallHandler.onError(mCallType, buildErrors("0", App.INSTANCE.resources.getString(R.string.error_something_wrong), mCallType))
                }
            }

            // The error body is read as a JSON object. A missing or non-JSON body is treated as an
            // empty object, and a missing "message" falls back to the generic text. The code comes
            // from the body's "code" when present, else from a freshly built Errors, whose first
            // message, if any, is preferred over the body's "message".
            response_code == rc.badRequestCode() -> {
                val errors = Errors()
                // The error body stream can be read only once, and readText consumes it. A missing
                // body gives an empty string.
                val errorResponse: String = response.errorBody()?.charStream()?.readText() ?: ""
                // runCatching catches the JSONException thrown for blank or non-JSON text, such as
                // an HTML error page, so that case yields an empty object instead of an exception.
                val error = runCatching { JSONObject(errorResponse) }.getOrDefault(JSONObject())
                val message = error.optString("message", App.INSTANCE.resources.getString(R.string.error_something_wrong))
                mAPICallHandler.onError(mCallType,
                    buildErrors(
                        error.optString("code", errors.code.toString()),
                        errors.message?.get(0) ?: message,
                        mCallType
                    ))
            }

            // Handled the same way as the 400 branch.
            response_code == rc.notFoundCode() -> {
                val errors = Errors()
                // The same single-read rule and JSON fallback apply as in the 400 branch.
                val errorResponse: String = response.errorBody()?.charStream()?.readText() ?: ""
                val error = runCatching { JSONObject(errorResponse) }.getOrDefault(JSONObject())
                val message = error.optString("message", App.INSTANCE.resources.getString(R.string.error_something_wrong))
                mAPICallHandler.onError(mCallType,
                    buildErrors(
                        error.optString("code", errors.code.toString()),
                        errors.message?.get(0) ?: message,
                        mCallType
                    ))
            }

            else -> {
                // Unlike the 400 and 404 branches, this one parses strictly. A null error body,
                // text that is not JSON, or a body without "message" throws, and the outer catch
                // reports code "0" with the generic text. For example, a server error with an
                // empty body ends there.
                try {
                    val errorString: String = response.errorBody()!!.charStream().readText()
                    val errorJsonObj = JSONObject(errorString)
                    var message = errorJsonObj.getString("message")
                    // A missing code becomes the empty string, which is one of the codes handled
                    // as-is in the first case below.
                    val code = if (errorJsonObj.has("code")) {
                        errorJsonObj.getString("code")
                    } else {
                        ""
                    }
                    // Dispatches on the server code. A fixed set is reported as given, US0001
                    // triggers a refresh and replay, and any other code is parsed into Errors to
                    // look for the two auth codes.
                    when (code) {
                        "USC003", "USD003",
                        "USE003", "USK001",
                        "USK003", "", "USEE001", "USEE002" -> {
                            // The new Errors carries the server code, and its message is used when
                            // present. For example, {"code":"USK001","message":"X"} reaches
                            // onError as code "USK001" with message "X" when a new Errors has a
                            // null message.
                            val errors = Errors().apply { this.code = code }

                            mAPICallHandler.onError(mCallType,
                                buildErrors(
                                    (errors.code ?: "").toString(),
                                    errors.message?.get(0) ?: message,
                                    mCallType
                                ))
                        }

                        "US0001" -> {
                            // Session expired: refresh the token, then retry the stored call.
                            currentCall = call
                            // currentCall is read when the refresh finishes, not when it starts.
                            // If this instance stores another call in the meantime, that later
                            // call is the one retried. When the refresh reports anything other
                            // than SUCCESS, the handler receives onError with the server's code
                            // and message.
                            FirebaseRepository.refreshToken(object: ItemActionListener {
                                override fun onResult(type: ItemAction) {
                                    when(type){
                                        ItemAction.SUCCESS -> {
                                            currentCall?.let {
                                                enqueueWithHeaders(it)
                                            }
                                        }

                                        else -> {
                                            mAPICallHandler.onError(mCallType, buildErrors(code, message, mCallType))
                                        }
                                    }
                                }
                            })
                        }

                        else -> {
                            try {
                                // Logs the errorBody object itself, not its text, whose stream was
                                // already read above.
                                AppLogger.error("Resss:->" + response.errorBody())
                                // The body stream was consumed at the top of this branch, so the
                                // parsed JSON object is serialized back to text for JsonParser
                                // instead of being read again.
                                val errorModelJson: String = errorJsonObj.toString()
                                val errors = JsonParser.fromJson(errorModelJson, Errors::class.java)
                                // Both sides are compared as strings. A null Errors or null code
                                // becomes the text "null", which is not an auth code, so that case
                                // reports onError with code "null" and, lacking a message, the
                                // generic text.
                                if(errors?.code.toString() != "ERR_AUTH_001" && errors?.code.toString() != "ERR_AUTH_002") {
                                    mAPICallHandler.onError(mCallType,
                                        buildErrors(
                                            errors?.code.toString(),
                                            errors?.message?.get(0)
                                                ?: App.INSTANCE.resources.getString(R.string.error_something_wrong),
                                            mCallType
                                        ))
                                }else {
                                    // Auth error: refresh the token, then retry the stored call.
                                    currentCall = call
                                    // Same refresh-and-replay path as US0001. A failed refresh
                                    // here also reports onError to the handler.
                                    FirebaseRepository.refreshToken(object: ItemActionListener {
                                        override fun onResult(type: ItemAction) {
                                            when(type) {
                                                ItemAction.SUCCESS -> {
                                                    currentCall?.let { call ->
                                                        enqueueWithHeaders(call)
                                                    }
                                                }
                                                else -> {
                                                    // Keeps the code parsed from the body but always
                                                    // uses the generic message, whereas the US0001 path
                                                    // passes on the server's own message.
                                                    mAPICallHandler.onError(mCallType,
                                                        buildErrors(errors?.code.toString(), App.INSTANCE.resources.getString(R.string.error_something_wrong), mCallType))
                                                }
                                            }
                                        }
                                    })
                                }
                            } catch (e: Exception) {
                                // A JsonParser exception, or reading message[0] from an empty
                                // list, ends here. The handler still receives exactly one onError,
                                // with code "0".
                                mAPICallHandler.onError(mCallType,
                                    buildErrors("0", App.INSTANCE.resources.getString(R.string.error_something_wrong), mCallType))
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Catches the strict parsing failures of this branch, such as a null body,
                    // invalid JSON or a missing "message". The handler receives code "0" and the
                    // generic text, not the server's details.
                    mAPICallHandler.onError(mCallType,
                        buildErrors("0", App.INSTANCE.resources.getString(R.string.error_something_wrong), mCallType))
                    e.printStackTrace()
                }
            }
        }
    }


}
