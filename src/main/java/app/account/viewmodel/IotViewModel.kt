/*
 * Keeps one LiveData per remote device, ride, alarm, notification, diagnostic and KYC operation,
 * and routes each API result into its own field. Every request method builds a fresh
 * ApiResponseCallback tagged with an APIType and passes this view model as the callback. onSuccess
 * switches on that same APIType, casts the untyped result to the expected model and posts it to
 * the matching field. onError posts every failure to the one errors stream. Screens call a request
 * method and observe the paired field, so the APIType a request method uses and the onSuccess
 * branch that handles it must stay in step. The device list is also written to AppPreferences when
 * it arrives.
 */
package app.account.viewmodel

import prefs.AppPreferences

import com.google.gson.JsonElement

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.ixralix.iot.api.APIType
import app.ixralix.iot.model.ClientVersion
import app.ixralix.iot.model.GetAddress
import app.ixralix.iot.model.GetConfigSosTrigger
import app.ixralix.iot.model.GetRecordingResponse
import app.ixralix.iot.model.GetVoiceMonitoringNumber
import app.ixralix.iot.model.PhoneCallNumberRequest
import app.ixralix.iot.model.base.BaseApiResponse
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.commissiondevice.AlertsDate
import app.ixralix.iot.model.commissiondevice.CommissionDeviceRequest
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.commissiondevice.RidesDate
import app.ixralix.iot.model.commissiondevice.V2CommisionDeviceResponse
import app.ixralix.iot.model.commissiondevice.VehicelDataRequest
import app.ixralix.iot.model.dba.DbaResponse
import app.ixralix.iot.model.diagnose.DiagnosticReportResponse
import app.ixralix.iot.model.diagnose.DiagnosticStartRequest
import app.ixralix.iot.model.diagnose.StartCaseResponse
import app.ixralix.iot.model.kyc.CompleteKycDeviceRequest
import app.ixralix.iot.model.kyc.CompleteKycDeviceRequestDL
import app.ixralix.iot.model.kyc.GetImagesUrlsResponse
import app.ixralix.iot.model.kyc.GetOtpAadhaarRequest
import app.ixralix.iot.model.kyc.KycVerificationAadhaarBackRequest
import app.ixralix.iot.model.kyc.KycVerificationRequest
import app.ixralix.iot.model.kyc.KycVerificationUserImageRequest
import app.ixralix.iot.model.notificationsetting.ConfigNotificationRequest
import app.ixralix.iot.model.ridedetail.RideDetailResponse
import app.ixralix.iot.model.ridedetail.RideListResponse
import app.ixralix.iot.model.share.ShareDeviceResponse
import app.ixralix.iot.model.subscription.GetEntitlement
import app.ixralix.iot.model.subscription.SubscriptionLimitedResponse
import app.ixralix.iot.model.subscription.SubscriptionResponse
import app.ixralix.iot.model.tracker.ContactInfo
import app.ixralix.iot.model.tracker.GeofenceRequest
import app.ixralix.iot.model.tracker.GeofenceResponse
import app.ixralix.iot.model.trackMode.TrackModeRequest
import app.ixralix.iot.model.tracker.RelayRequest

import app.api.callback.ApiCallback
import app.api.callback.ApiResponseCallback

/**
 * Implements ApiCallback itself, so one instance receives the results of every call it starts.
 * Nothing here queues, deduplicates or cancels requests. If two requests of the same APIType are
 * in flight, both post to the same field and the one that posts last is the value observers keep.
 */
class IotViewModel : ViewModel(), ApiCallback {
    /**
     * Single failure channel for every APIType. onError does not keep the apiType, so this value
     * alone does not say which request failed. A failure from any call reaches every observer of
     * this field.
     */
    val errors = MutableLiveData<Errors>()
    /**
     * Filled only by GET_LIST_OF_DEVICES; the same list object is also handed to AppPreferences in
     * onSuccess.
     */
    val deviceList = MutableLiveData<MutableList<CommissionDeviceResponse>>()
    val commissionDevice = MutableLiveData<V2CommisionDeviceResponse>()
    private val vehicleData = MutableLiveData<CommissionDeviceResponse>()
    private val vehicleTypes = MutableLiveData<MutableList<app.ixralix.iot.model.user.VehicleTypeResponse>>()
    /**
     * This and the other JsonElement fields carry the raw reply of a write or action call. No
     * model is parsed for them, so an observer gets the unparsed JSON tree.
     */
    val decommissionDevice = MutableLiveData<JsonElement>()
    val rideDetail = MutableLiveData<RideDetailResponse>()
    /**
     * Shared by the ALARMS and ALARMSFORMULTIPLE branches, so fetchAlarms, fetchAlarmsForMultiple
     * and fetchAlarmsForMultiplePage all overwrite the same value. An observer cannot tell a
     * single-device page from a multi-device result.
     */
    val alarms = MutableLiveData<MutableList<app.ixralix.iot.model.alarms.AlarmResponse>>()
    val overSpeedLimit = MutableLiveData<app.ixralix.iot.model.tracker.OverSpeedLimitResponse>()
    val overSpeedLimitUpdate = MutableLiveData<JsonElement>()
    val markMeSafe = MutableLiveData<JsonElement>()
    private val firebaseRegistrar =
        MutableLiveData<app.ixralix.iot.model.firebase.FirebaseRegistrarResponse>()
    private val updateFirebaseToken =
        MutableLiveData<app.ixralix.iot.model.firebase.UpdateFirebaseTokenResponse>()
    val firebaseLogin =
        MutableLiveData<app.ixralix.iot.model.firebase.FirebaseRegistrarLoginResponse>()
    val unregisterUser = MutableLiveData<JsonElement>()
    val emergencyContactConfig = MutableLiveData<JsonElement>()
    val emergencyContacts = MutableLiveData<MutableList<ContactInfo>>()
    val geofenceConfig = MutableLiveData<JsonElement>()
    val geofenceDelete = MutableLiveData<JsonElement>()
    val geofences = MutableLiveData<MutableList<GeofenceResponse>>()
    val supportedNotifications =
        MutableLiveData<MutableList<app.ixralix.iot.model.notificationsetting.SupportedNotification>>()
    val notificationConfig =
        MutableLiveData<app.ixralix.iot.model.notificationsetting.ConfigNotification>()
    val notificationConfigUpdate = MutableLiveData<JsonElement>()
    /**
     * Receives both GET_RIDE_LIST and GET_FILTER_RIDE_LIST results; the per-device filtered list
     * goes to deviceFilteredRides instead.
     */
    val rideList = MutableLiveData<MutableList<RideListResponse>>()
    /**
     * Account-wide ride dates from fetchRidesDateList. Per-device dates go to deviceRidesDates, so
     * the two queries never overwrite each other even though both hold a RidesDate.
     */
    val ridesDates = MutableLiveData<RidesDate>()
    /**
     * Alarms for one ride (ALARMS_RIDE), kept apart from alarms so a ride view and a device alarm
     * list do not replace each other's data.
     */
    val rideAlarms = MutableLiveData<MutableList<app.ixralix.iot.model.alarms.AlarmResponse>>()
    val dbaResponse = MutableLiveData<DbaResponse>()
    /**
     * One stream for the DEVICE_SHARE_LINK, RIDE_SHARE_LINK and ALERT_SHARE_LINK replies, all
     * typed ShareDeviceResponse. Whichever share request posts last is what observers see.
     */
    val deviceShareLink = MutableLiveData<ShareDeviceResponse>()
    val trackerOnOffState =
        MutableLiveData<app.ixralix.iot.model.tracker.GetTrackerOnOffState>()
    val trackerOnOffUpdate = MutableLiveData<JsonElement>()
    val rideDelete = MutableLiveData<JsonElement>()
    val armedStateUpdate = MutableLiveData<JsonElement>()
    val armedState = MutableLiveData<app.ixralix.iot.model.tracker.GetArmedState>()
    val device = MutableLiveData<CommissionDeviceResponse>()
    val otpAadhaar = MutableLiveData<app.ixralix.iot.model.kyc.GetOtpAadhaarResponse>()
    val kycAadhaarComplete = MutableLiveData<JsonElement>()
    val kycDlComplete = MutableLiveData<JsonElement>()
    val kycUserStatus = MutableLiveData<MutableList<app.ixralix.iot.model.kyc.GetUserKycResponse>>()
    private val notificationGroups =
        MutableLiveData<app.ixralix.iot.model.notificationsetting.SupportedNotificationGroups>()
    val deviceUpdate = MutableLiveData<app.ixralix.iot.model.commissiondevice.UpdateDeviceResponse>()
    private val sosTriggerState = MutableLiveData<GetConfigSosTrigger>()
    private val sosTriggerUpdate = MutableLiveData<JsonElement>()
    val ivrContactConfig = MutableLiveData<JsonElement>()
    val ivrContacts = MutableLiveData<MutableList<ContactInfo>>()
    val lifecycleState = MutableLiveData<app.ixralix.iot.model.device.GetLifecycleStateResponse>()
    val vehicleIcons = MutableLiveData<app.ixralix.iot.model.vehicle.VehicleIconResponse>()
    val subscriptionLimited = MutableLiveData<SubscriptionLimitedResponse>()
    private val subscriptionDetailed = MutableLiveData<SubscriptionResponse>()
    val entitlements = MutableLiveData<MutableList<GetEntitlement>>()
    val clientVersion = MutableLiveData<MutableList<ClientVersion>>()
    /**
     * Account-wide alert dates from fetchAlarmsDateList. It has the same AlertsDate type as
     * deviceAlarmsDates, written here with its full name.
     */
    val alarmsDates = MutableLiveData<app.ixralix.iot.model.commissiondevice.AlertsDate>()
    val deviceRidesDates = MutableLiveData<RidesDate>()
    val deviceAlarmsDates = MutableLiveData<AlertsDate>()
    val diagnoseAbort = MutableLiveData<JsonElement>()
    val testCaseStart = MutableLiveData<StartCaseResponse>()
    val diagnosticReport = MutableLiveData<DiagnosticReportResponse>()
    val allReports = MutableLiveData<MutableList<DiagnosticReportResponse>>()
    private val address = MutableLiveData<GetAddress>()
    val relay = MutableLiveData<JsonElement>()
    /**
     * Carries Unit because the TRACK_MODE branch posts only a completion signal and no reply data.
     */
    val trackMode = MutableLiveData<Unit>()
    val notificationGroupsV2 =
        MutableLiveData<app.ixralix.iot.model.notificationsetting.SupportedNotificationGroupsV2>()
    val supportedNotificationsV2 =
        MutableLiveData<app.ixralix.iot.model.notificationsetting.SupportedNotificationV2Response>()
    val currentLocation = MutableLiveData<JsonElement>()
    val phoneCallNumber = MutableLiveData<JsonElement>()
    val phoneCallNumbers = MutableLiveData<MutableList<GetVoiceMonitoringNumber>>()
    val phoneCallDelete = MutableLiveData<JsonElement>()
    val recording = MutableLiveData<GetRecordingResponse>()
    /**
     * Per-device filtered rides from fetchDeviceFilteredRides, separate from rideList so account
     * and device ride screens can load at the same time.
     */
    val deviceFilteredRides = MutableLiveData<MutableList<RideListResponse>>()
    val imageUrls = MutableLiveData<GetImagesUrlsResponse>()
    /**
     * Each KYC verification step posts a BaseApiResponse to its own field: front here, then
     * kycAadhaarBack and kycUserImage. Each check can therefore be observed on its own.
     */
    val kycAadhaarFront = MutableLiveData<BaseApiResponse>()
    val kycAadhaarBack = MutableLiveData<BaseApiResponse>()
    val kycUserImage = MutableLiveData<BaseApiResponse>()

    /**
     * Dispatches on apiType, casts result to the model that request produces and posts it with
     * LiveData.postValue. postValue may be called from any thread and delivers on the main thread;
     * if several posts land before the main thread runs, observers see only the last. Each branch
     * needs result to be non-null and of the cast type, or the cast throws before anything is
     * posted. For the MutableList casts only the list itself is checked at runtime, so a wrong
     * element type surfaces later, when an element is read. APITypes with no branch fall into the
     * empty else and are dropped silently.
     */
    override fun onSuccess(apiType: APIType, result: Any?) {
        when (apiType) {
            APIType.GET_LIST_OF_DEVICES -> {
                // An empty list is still posted and saved as an empty list, not skipped, so
                // observers and the stored copy both end up empty.
                val response = result as MutableList<CommissionDeviceResponse>
                // postValue only schedules delivery. The order between observers receiving the
                // list and the AppPreferences save finishing is therefore not fixed, and observers
                // should not assume the stored copy is already written.
                deviceList.postValue(response)
                // Keep the device list in the shared store as well
                AppPreferences.saveCommissionDevices(response)
            }

            APIType.COMMISSION_DEVICE -> {
                val response = result as V2CommisionDeviceResponse
                commissionDevice.postValue(response)

            }

            APIType.VEHICLE_DATA -> {
                val response = result as CommissionDeviceResponse
                vehicleData.postValue(response)
            }

            APIType.VEHICLE_TYPE -> {
                val response =
                    result as MutableList<app.ixralix.iot.model.user.VehicleTypeResponse>
                vehicleTypes.postValue(response)
            }

            APIType.DECOMMISSION_DEVICE -> {
                val response = result as JsonElement
                decommissionDevice.postValue(response)
            }

            APIType.RIDE_DETAIL -> {
                val response = result as RideDetailResponse
                rideDetail.postValue(response)
            }

            APIType.ALARMS -> {
                val response = result as MutableList<app.ixralix.iot.model.alarms.AlarmResponse>
                alarms.postValue(response)
            }

            // Handled the same way as ALARMS, so the multi-device requests end in the same alarms
            // field.
            APIType.ALARMSFORMULTIPLE -> {
                val response = result as MutableList<app.ixralix.iot.model.alarms.AlarmResponse>
                alarms.postValue(response)
            }

            APIType.GET_OVERSPEED_LIMIT -> {
                val response = result as app.ixralix.iot.model.tracker.OverSpeedLimitResponse
                overSpeedLimit.postValue(response)
            }

            APIType.PUT_OVERSPEED_LIMIT -> {
                val response = result as JsonElement
                overSpeedLimitUpdate.postValue(response)
            }

            APIType.MARK_ME_SAFE -> {
                val response = result as JsonElement
                markMeSafe.postValue(response)
            }

            APIType.FIREBASE_REGISTRAR_API -> {
                val response = result as app.ixralix.iot.model.firebase.FirebaseRegistrarResponse
                firebaseRegistrar.postValue(response)
            }

            APIType.UPDATE_FIREBASE_TOKEN_API -> {
                val response =
                    result as app.ixralix.iot.model.firebase.UpdateFirebaseTokenResponse
                updateFirebaseToken.postValue(response)
            }

            APIType.FIREBASE_REGISTRAR_LOGIN_API -> {
                val response =
                    result as app.ixralix.iot.model.firebase.FirebaseRegistrarLoginResponse
                firebaseLogin.postValue(response)
            }

            APIType.UNREGISTER_USER_API -> {
                val response = result as JsonElement
                unregisterUser.postValue(response)
            }

            APIType.CONFIG_EMERGENCY_CONTACT -> {
                val response = result as JsonElement
                emergencyContactConfig.postValue(response)
            }

            APIType.GET_EMERGENCY_CONTACT -> {
                val response = result as MutableList<ContactInfo>
                emergencyContacts.postValue(response)
            }

            APIType.CONFIG_GEOFENCE_API -> {
                val response = result as JsonElement
                geofenceConfig.postValue(response)
            }

            APIType.DELETE_GEOFENCE_API -> {
                val response = result as JsonElement
                geofenceDelete.postValue(response)
            }

            APIType.GET_CONFIG_GEOFENCE_API -> {
                val response = result as MutableList<GeofenceResponse>
                geofences.postValue(response)
            }

            APIType.GET_SUPPORTED_NOTIFICATION -> {
                val response =
                    result as MutableList<app.ixralix.iot.model.notificationsetting.SupportedNotification>
                supportedNotifications.postValue(response)
            }

            APIType.GET_SUPPORTED_NOTIFICATION_V2 -> {
                val response =
                    result as app.ixralix.iot.model.notificationsetting.SupportedNotificationV2Response
                supportedNotificationsV2.postValue(response)
            }

            APIType.GET_CONFIG_NOTIFICATION -> {
                val response =
                    result as app.ixralix.iot.model.notificationsetting.ConfigNotification
                notificationConfig.postValue(response)
            }

            APIType.PUT_CONFIG_NOTIFICATION -> {
                val response = result as JsonElement
                notificationConfigUpdate.postValue(response)
            }

            APIType.GET_RIDE_LIST -> {
                val response = result as MutableList<RideListResponse>
                rideList.postValue(response)
            }

            APIType.GET_RIDES_DATE_LIST -> {
                val response =
                    result as RidesDate
                ridesDates.postValue(response)
            }

            APIType.ALARMS_RIDE -> {
                val response = result as MutableList<app.ixralix.iot.model.alarms.AlarmResponse>
                rideAlarms.postValue(response)
            }

            // Filtered account rides land in rideList too, replacing any unfiltered page already
            // posted there.
            APIType.GET_FILTER_RIDE_LIST -> {
                val response = result as MutableList<RideListResponse>
                rideList.postValue(response)
            }

            APIType.GET_DEVICE_FILTER_RIDE_LIST -> {
                val response = result as MutableList<RideListResponse>
                deviceFilteredRides.postValue(response)
            }

            APIType.DBA_RESPONSE -> {
                val response = result as DbaResponse
                dbaResponse.postValue(response)
            }

            APIType.DEVICE_SHARE_LINK -> {
                val response = result as ShareDeviceResponse
                deviceShareLink.postValue(response)
            }

            APIType.RIDE_SHARE_LINK -> {
                val response = result as ShareDeviceResponse
                deviceShareLink.postValue(response)
            }

            APIType.GET_TRACKER_ONOFF_STATE -> {
                val response = result as app.ixralix.iot.model.tracker.GetTrackerOnOffState
                trackerOnOffState.postValue(response)
            }

            APIType.PUT_TRACKER_ONOFF_STATE -> {
                val response = result as JsonElement
                trackerOnOffUpdate.postValue(response)
            }

            APIType.DELETE_RIDE -> {
                val response = result as JsonElement
                rideDelete.postValue(response)
            }

            APIType.PUT_ARMED_ONOFF_STATE -> {
                val response = result as JsonElement
                armedStateUpdate.postValue(response)
            }

            APIType.GET_ARMED_ONOFF_STATE -> {
                val response = result as app.ixralix.iot.model.tracker.GetArmedState
                armedState.postValue(response)
            }

            APIType.GET_DEVICE -> {
                val response = result as CommissionDeviceResponse
                device.postValue(response)
            }

            APIType.GET_OTP_AADHAAR_DEVICE -> {
                val response = result as app.ixralix.iot.model.kyc.GetOtpAadhaarResponse
                otpAadhaar.postValue(response)
            }

            APIType.COMPLETE_KYC_AADHAAR -> {
                val response = result as JsonElement
                kycAadhaarComplete.postValue(response)
            }

            APIType.COMPLETE_KYC_DL -> {
                val response = result as JsonElement
                kycDlComplete.postValue(response)
            }

            APIType.GET_KYC_USER_STATUS -> {
                val response = result as MutableList<app.ixralix.iot.model.kyc.GetUserKycResponse>
                kycUserStatus.postValue(response)
            }

            APIType.GET_SUPPORTED_NOTIFICATION_GROUPS -> {
                val response =
                    result as app.ixralix.iot.model.notificationsetting.SupportedNotificationGroups
                notificationGroups.postValue(response)
            }

            APIType.GET_SUPPORTED_NOTIFICATION_GROUPS_V2 -> {
                val response =
                    result as app.ixralix.iot.model.notificationsetting.SupportedNotificationGroupsV2
                notificationGroupsV2.postValue(response)
            }

            APIType.UPDATE_DEVICE -> {
                val response =
                    result as app.ixralix.iot.model.commissiondevice.UpdateDeviceResponse
                deviceUpdate.postValue(response)
            }

            // Alert share links also go to deviceShareLink with the same ShareDeviceResponse cast
            // as the device and ride share branches.
            APIType.ALERT_SHARE_LINK -> {
                val response = result as ShareDeviceResponse
                deviceShareLink.postValue(response)
            }

            APIType.GET_SOS_TRIGGER_STATE -> {
                val response = result as GetConfigSosTrigger
                sosTriggerState.postValue(response)
            }

            APIType.PUT_SOS_TRIGGER_STATE -> {
                val response = result as JsonElement
                sosTriggerUpdate.postValue(response)
            }

            APIType.CONFIG_IVR_CONTACT -> {
                val response = result as JsonElement
                ivrContactConfig.postValue(response)
            }

            APIType.GET_IVR_CONTACT -> {
                val response = result as MutableList<ContactInfo>
                ivrContacts.postValue(response)
            }

            APIType.GET_LIFECYCLE_STATE -> {
                val response = result as app.ixralix.iot.model.device.GetLifecycleStateResponse
                lifecycleState.postValue(response)
            }

            APIType.GET_VEHICLE_ICONS -> {
                val response = result as app.ixralix.iot.model.vehicle.VehicleIconResponse
                vehicleIcons.postValue(response)
            }

            APIType.GET_SUBS_PLAN_LIMITED -> {
                val response = result as SubscriptionLimitedResponse
                subscriptionLimited.postValue(response)
            }

            APIType.GET_SUBS_PLAN_DETAILED -> {
                val response = result as SubscriptionResponse
                subscriptionDetailed.postValue(response)
            }

            APIType.GET_ENTITLEMENT -> {
                val response =
                    result as MutableList<GetEntitlement>
                entitlements.postValue(response)
            }

            APIType.GET_CLIENT_VERSION -> {
                val response = result as MutableList<ClientVersion>
                clientVersion.postValue(response)
            }

            APIType.GET_ALARMS_DATE_LIST -> {
                // Cast with the full name of the same AlertsDate class that
                // GET_DEVICE_ALARMS_DATE_LIST uses, so both date replies parse into one model.
                val response = result as app.ixralix.iot.model.commissiondevice.AlertsDate
                alarmsDates.postValue(response)
            }

            APIType.GET_DEVICE_RIDE_DATE_LIST -> {
                val response = result as RidesDate
                deviceRidesDates.postValue(response)
            }

            APIType.GET_DEVICE_ALARMS_DATE_LIST -> {
                val response = result as AlertsDate
                deviceAlarmsDates.postValue(response)
            }

            APIType.ABORT_DIAGNOSE -> {
                val response = result as JsonElement
                diagnoseAbort.postValue(response)
            }

            APIType.START_TEST_CASE -> {
                val response = result as StartCaseResponse
                testCaseStart.postValue(response)
            }

            APIType.DIAGNOSE_REPORT -> {
                val response = result as DiagnosticReportResponse
                diagnosticReport.postValue(response)
            }

            APIType.GET_ALL_REPORT -> {
                val response = result as MutableList<DiagnosticReportResponse>
                allReports.postValue(response)
            }

            APIType.GET_ADDRESS -> {
                val response = result as GetAddress
                address.postValue(response)
            }

            APIType.RELAY -> {
                val response = result as JsonElement
                relay.postValue(response)
            }

            APIType.TRACK_MODE -> {
                // The cast succeeds only when the result is the Unit object itself; any other
                // reply object throws here.
                val response = result as Unit
                trackMode.postValue(response)
            }

            APIType.CURRENT_LOCATION_WIRELESS -> {
                val response = result as JsonElement
                currentLocation.postValue(response)
            }

            APIType.PHONE_CALL_NUMBER -> {
                val response = result as JsonElement
                phoneCallNumber.postValue(response)
            }

            APIType.GET_PHONE_CALL_NUMBER -> {
                val response = result as MutableList<GetVoiceMonitoringNumber>
                phoneCallNumbers.postValue(response)
            }

            APIType.DELETE_CALL_NUMBER -> {
                val response = result as JsonElement
                phoneCallDelete.postValue(response)
            }

            APIType.GET_RECORDING -> {
                val response = result as GetRecordingResponse
                recording.postValue(response)
            }

            APIType.GET_IMAGES_URLS -> {
                val response = result as GetImagesUrlsResponse
                imageUrls.postValue(response)
            }

            APIType.KYC_VERIFICATION_AADHAR_FRONT -> {
                val response = result as BaseApiResponse
                kycAadhaarFront.postValue(response)
            }

            APIType.KYC_VERIFICATION_AADHAR_BACK -> {
                val response = result as BaseApiResponse
                kycAadhaarBack.postValue(response)
            }

            APIType.KYC_VERIFICATION_USER_IMAGE -> {
                val response = result as BaseApiResponse
                kycUserImage.postValue(response)
            }

            else -> {}
        }
    }

    /**
     * Forwards every failure to errors, whatever its apiType. A LiveData keeps its latest value,
     * so an observer that attaches later still receives the most recent error, from whichever
     * request produced it.
     */
    override fun onError(apiType: APIType, errors: Errors) {
        this.errors.postValue(errors)
    }

    /**
     * The reply reaches deviceList and is saved to AppPreferences through the GET_LIST_OF_DEVICES
     * branch; a failure reaches errors only.
     */
    fun fetchListOfDevices() {
        ApiResponseCallback(APIType.GET_LIST_OF_DEVICES, this).getCommissionedDevices()
    }

    /**
     * rideUuid and timestamp are passed through unchanged; the reply fills rideDetail.
     */
    fun fetchRideDetail(rideUuid: String, timestamp: String) {
        ApiResponseCallback(APIType.RIDE_DETAIL, this).getRideDetail(rideUuid, timestamp)
    }

    /**
     * The reply is posted unparsed to diagnoseAbort.
     */
    fun abortDiagnose(deviceUUID: String) {
        ApiResponseCallback(APIType.ABORT_DIAGNOSE, this).abortDiagnostic(deviceUUID)
    }

    /**
     * All diagnostic reports for the device arrive as one list in allReports. A single report,
     * from fetchDiagnoseReport, goes to diagnosticReport instead.
     */
    fun fetchAllReports(deviceUUID: String) {
        ApiResponseCallback(APIType.GET_ALL_REPORT, this).getDiagnosticReports(deviceUUID)
    }

    /**
     * request may be null and is handed on as is; the StartCaseResponse reply fills testCaseStart.
     */
    fun startTestCase(deviceUUID: String, request: DiagnosticStartRequest?) {
        ApiResponseCallback(APIType.START_TEST_CASE, this).startDiagnostic(deviceUUID, request)
    }

    /**
     * First-version notification list, posted to supportedNotifications;
     * fetchSupportedNotificationsV2 fills a separate field.
     */
    fun fetchSupportedNotifications() {
        ApiResponseCallback(APIType.GET_SUPPORTED_NOTIFICATION, this).getSupportedNotifications()
    }

    /**
     * Reads into armedState. putArmedState writes through a different APIType and posts to
     * armedStateUpdate, so a read and a write are observed separately.
     */
    fun fetchArmedState(deviceUuid: String) {
        ApiResponseCallback(APIType.GET_ARMED_ONOFF_STATE, this).getArmedState(deviceUuid)
    }

    /**
     * Each page replaces the previous value in alarms and nothing here appends pages. An observer
     * that shows a growing list must merge pages itself; for example, page 2 with limit 20
     * replaces page 1's 20 items.
     */
    fun fetchAlarms(deviceUuid: String, page: Int, limit: Int) {
        ApiResponseCallback(APIType.ALARMS, this).getDeviceAlarmList(
            deviceUuid,
            page,
            limit
        )
    }

    /**
     * Results go to ridesDates; timezoneOffset, from and to are passed on as strings without any
     * parsing here.
     */
    fun fetchRidesDateList(timezoneOffset: String, from: String, to: String) {
        ApiResponseCallback(APIType.GET_RIDES_DATE_LIST, this).getRidesByDateRange(
            timezoneOffset,
            from,
            to
        )
    }

    /**
     * The limited subscription view fills subscriptionLimited.
     */
    fun fetchSubscriptionLimited(uuid: String) {
        ApiResponseCallback(APIType.GET_SUBS_PLAN_LIMITED, this).getSubscriptionLimited(uuid)
    }

    /**
     * The APIType tag, not the name of the called method, picks the onSuccess branch. This reply
     * is cast to SupportedNotificationGroupsV2 and posted to notificationGroupsV2.
     */
    fun fetchNotificationGroupsV2() {
        ApiResponseCallback(
            APIType.GET_SUPPORTED_NOTIFICATION_GROUPS_V2,
            this
        ).getSupportedNotificationGroups()
    }

    /**
     * Fills supportedNotificationsV2, kept apart from the first-version list.
     */
    fun fetchSupportedNotificationsV2() {
        ApiResponseCallback(APIType.GET_SUPPORTED_NOTIFICATION_V2, this).getSupportedNotificationsV2()
    }

    /**
     * Completion is signalled through trackMode with a Unit value; no reply data is kept.
     */
    fun updateTrackMode(deviceUuid: String, trackModeRequest: TrackModeRequest) {
        ApiResponseCallback(APIType.TRACK_MODE, this).setTrackMode(deviceUuid, trackModeRequest)
    }

    /**
     * Shares rideList with GET_RIDE_LIST, so each page replaces whatever ride list was there
     * before.
     */
    fun fetchFilteredRides(from: String, to: String, page: Int, pageSize: Int) {
        ApiResponseCallback(APIType.GET_FILTER_RIDE_LIST, this).getRideListByRange(
            from,
            to,
            page,
            pageSize
        )
    }

    /**
     * The whole client version list is posted to clientVersion.
     */
    fun fetchClientVersion() {
        ApiResponseCallback(APIType.GET_CLIENT_VERSION, this).getClientVersions()
    }

    /**
     * Range-based request tagged ALARMSFORMULTIPLE, so its result replaces whatever alarms holds,
     * including pages from fetchAlarms.
     */
    fun fetchAlarmsForMultiple(from: String, to: String) {
        ApiResponseCallback(APIType.ALARMSFORMULTIPLE, this).getAlarms(from, to)
    }

    /**
     * The reply fills recording.
     */
    fun fetchRecording(recordingUuid: String) {
        ApiResponseCallback(APIType.GET_RECORDING, this).getRecording(recordingUuid)
    }

    /**
     * Tagged UNREGISTER_USER_API, so the raw reply is posted to unregisterUser.
     */
    fun requestUnregisterUser() {
        ApiResponseCallback(APIType.UNREGISTER_USER_API, this).deleteFirebaseSession()
    }

    /**
     * Paged variant of fetchAlarmsForMultiple with the same APIType. A page from here and a range
     * result from there overwrite each other in alarms.
     */
    fun fetchAlarmsForMultiplePage(page: Int, pageSize: Int) {
        ApiResponseCallback(APIType.ALARMSFORMULTIPLE, this).getAlarmList(page, pageSize)
    }

    /**
     * The reply goes to deviceUpdate only; device and deviceList are not refreshed by this call.
     */
    fun updateDevice(uuid: String, reqBody: VehicelDataRequest) {
        ApiResponseCallback(APIType.UPDATE_DEVICE, this).updateVehicleData(uuid, reqBody)
    }

    /**
     * A single device record goes to device. Unlike fetchListOfDevices, it is not saved to
     * AppPreferences.
     */
    fun fetchDevice(deviceUuid: String) {
        ApiResponseCallback(APIType.GET_DEVICE, this).getCommissionDetails(deviceUuid)
    }

    /**
     * Alarms for one ride fill rideAlarms; each page replaces the previous one.
     */
    fun fetchRideAlarms(rideUuid: String, page: Int, limit: Int) {
        ApiResponseCallback(APIType.ALARMS_RIDE, this).getRideAlarmList(
            rideUuid,
            page,
            limit
        )
    }

    /**
     * uuid and duration are passed on unchanged; the reply fills dbaResponse.
     */
    fun fetchDbaData(uuid: String, duration: String) {
        ApiResponseCallback(APIType.DBA_RESPONSE, this).getDbaData(uuid, duration)
    }

    /**
     * The geofence list for the device fills geofences.
     */
    fun fetchGeofenceConfig(deviceUuid: String) {
        ApiResponseCallback(APIType.GET_CONFIG_GEOFENCE_API, this).getGeofences(deviceUuid)
    }

    /**
     * The current notification settings fill notificationConfig; updateNotificationConfig posts
     * its reply elsewhere.
     */
    fun fetchNotificationConfig(deviceUuid: String) {
        ApiResponseCallback(APIType.GET_CONFIG_NOTIFICATION, this).getNotificationConfig(deviceUuid)
    }

    /**
     * The list fills ivrContacts; configIvrContacts writes through a different APIType.
     */
    fun fetchIvrContacts(deviceUuid: String) {
        ApiResponseCallback(APIType.GET_IVR_CONTACT, this).getSecondaryContacts(deviceUuid)
    }

    /**
     * The current state fills trackerOnOffState; updateTrackerOnOffState posts to
     * trackerOnOffUpdate.
     */
    fun fetchTrackerOnOffState(deviceUuid: String) {
        ApiResponseCallback(APIType.GET_TRACKER_ONOFF_STATE, this).getTrackerOnOffState(deviceUuid)
    }

    /**
     * The link reply goes to deviceShareLink, which ride and alert share replies also use.
     */
    fun fetchDeviceShareLink(uuid: String, duration: String) {
        ApiResponseCallback(APIType.DEVICE_SHARE_LINK, this).shareDevice(uuid, duration)
    }

    /**
     * Its reply shares deviceShareLink with the device and alert share requests.
     */
    fun fetchRideShareLink(rideuuid: String) {
        ApiResponseCallback(APIType.RIDE_SHARE_LINK, this).shareRide(rideuuid)
    }

    /**
     * Fills alarmsDates; the per-device variant below posts to deviceAlarmsDates.
     */
    fun fetchAlarmsDateList(timezoneOffset: String, from: String, to: String) {
        ApiResponseCallback(APIType.GET_ALARMS_DATE_LIST, this).getAlerts(
            timezoneOffset,
            from,
            to
        )
    }

    /**
     * Fills deviceRidesDates, kept apart from the account-wide ridesDates.
     */
    fun fetchDeviceRidesDateList(deviceUUID: String, timezoneOffset: String, from: String, to: String) {
        ApiResponseCallback(APIType.GET_DEVICE_RIDE_DATE_LIST, this).getRidesByDate(
            deviceUUID,
            timezoneOffset,
            from,
            to
        )
    }

    /**
     * Fills deviceAlarmsDates, kept apart from the account-wide alarmsDates.
     */
    fun fetchDeviceAlarmsDateList(deviceUUID: String, timezoneOffset: String, from: String, to: String) {
        ApiResponseCallback(APIType.GET_DEVICE_ALARMS_DATE_LIST, this).getAlertsByDate(
            deviceUUID,
            timezoneOffset,
            from,
            to
        )
    }

    /**
     * The list of KYC status entries fills kycUserStatus.
     */
    fun fetchKycUserStatus() {
        ApiResponseCallback(APIType.GET_KYC_USER_STATUS, this).getUserKyc()
    }

    /**
     * Keyed by serial number rather than device UUID; the reply fills lifecycleState.
     */
    fun fetchLifecycleState(deviceSerialNo: String) {
        ApiResponseCallback(APIType.GET_LIFECYCLE_STATE, this).getLifecycleState(deviceSerialNo)
    }

    /**
     * Both IDs are passed on; the entitlement list fills entitlements.
     */
    fun fetchEntitlements(userUUID: String, deviceUUID: String) {
        ApiResponseCallback(APIType.GET_ENTITLEMENT, this).getEntitlements(userUUID, deviceUUID)
    }

    /**
     * Fills deviceFilteredRides, not rideList, so it does not disturb the account ride list.
     */
    fun fetchDeviceFilteredRides(deviceUuid: String, from: String, to: String, page: Int, pageSize: Int) {
        ApiResponseCallback(APIType.GET_DEVICE_FILTER_RIDE_LIST, this).getRideList(
            deviceUuid,
            from,
            to,
            page,
            pageSize
        )
    }

    /**
     * The reply fills imageUrls.
     */
    fun fetchImageUrls() {
        ApiResponseCallback(APIType.GET_IMAGES_URLS, this).getKycImageUrls()
    }

    /**
     * The OTP request reply fills otpAadhaar.
     */
    fun fetchOtpAadhaar(getOtpAadhaarRequest: GetOtpAadhaarRequest) {
        ApiResponseCallback(APIType.GET_OTP_AADHAAR_DEVICE, this).requestAadhaarOtp(
            getOtpAadhaarRequest
        )
    }

    /**
     * The current limit fills overSpeedLimit; updateOverSpeedLimit posts to overSpeedLimitUpdate.
     */
    fun fetchOverSpeedLimit(device_uuid: String) {
        ApiResponseCallback(APIType.GET_OVERSPEED_LIMIT, this).getOverSpeedLimit(device_uuid)
    }

    /**
     * Keyed by serial number. The V2CommisionDeviceResponse reply fills commissionDevice, and
     * deviceList is not refreshed by this call.
     */
    fun requestCommissionDevice(deviceSerialNo: String, reqBody: CommissionDeviceRequest) {
        ApiResponseCallback(APIType.COMMISSION_DEVICE, this).commissionDevice(
            deviceSerialNo,
            reqBody
        )
    }

    /**
     * The raw reply goes to kycAadhaarComplete.
     */
    fun completeKycAadhaar(device_uuid: String, completeKycDeviceRequest: CompleteKycDeviceRequest) {
        ApiResponseCallback(APIType.COMPLETE_KYC_AADHAAR, this).completeKyc(
            device_uuid,
            completeKycDeviceRequest
        )
    }

    /**
     * The raw reply goes to kycDlComplete, separate from the Aadhaar completion.
     */
    fun completeKycDl(device_uuid: String, completeKycDeviceRequestDL: CompleteKycDeviceRequestDL) {
        ApiResponseCallback(APIType.COMPLETE_KYC_DL, this).completeKycDl(
            device_uuid,
            completeKycDeviceRequestDL
        )
    }

    /**
     * The icon set for the given category fills vehicleIcons.
     */
    fun fetchVehicleIcons(vehicleCategory: String) {
        ApiResponseCallback(APIType.GET_VEHICLE_ICONS, this).getVehicleIcon(vehicleCategory)
    }

    /**
     * The whole contact list is sent at once through replaceContactList; the raw reply goes to
     * emergencyContactConfig.
     */
    fun configEmergencyContacts(deviceUuid: String, contactListRequest: ArrayList<ContactInfo>) {
        ApiResponseCallback(APIType.CONFIG_EMERGENCY_CONTACT, this).replaceContactList(
            deviceUuid,
            contactListRequest
        )
    }

    /**
     * The BaseApiResponse reply fills kycAadhaarFront.
     */
    fun verifyKycAadhaarFront(kycVerificationRequest: KycVerificationRequest) {
        ApiResponseCallback(APIType.KYC_VERIFICATION_AADHAR_FRONT, this).registerSubscriber(
            kycVerificationRequest
        )
    }

    /**
     * The full geofence list is sent together; the raw reply fills geofenceConfig, not geofences.
     */
    fun configGeofence(deviceUuid: String, geofenceRequest: ArrayList<GeofenceRequest>) {
        ApiResponseCallback(APIType.CONFIG_GEOFENCE_API, this).updateGeofences(
            deviceUuid,
            geofenceRequest
        )
    }

    /**
     * The BaseApiResponse reply fills kycAadhaarBack.
     */
    fun verifyKycAadhaarBack(kycVerificationRequest: KycVerificationAadhaarBackRequest) {
        ApiResponseCallback(APIType.KYC_VERIFICATION_AADHAR_BACK, this).registerSubscriberAadhaarBack(
            kycVerificationRequest
        )
    }

    /**
     * Uses updateContactList, not the replaceContactList call that emergency contacts use; the raw
     * reply fills ivrContactConfig.
     */
    fun configIvrContacts(deviceUuid: String, contactListRequest: ArrayList<ContactInfo>) {
        ApiResponseCallback(APIType.CONFIG_IVR_CONTACT, this).updateContactList(
            deviceUuid,
            contactListRequest
        )
    }

    /**
     * The BaseApiResponse reply fills kycUserImage.
     */
    fun verifyKycUserImage(kycVerificationRequest: KycVerificationUserImageRequest) {
        ApiResponseCallback(APIType.KYC_VERIFICATION_USER_IMAGE, this).registerSubscriberUserImage(
            kycVerificationRequest
        )
    }

    /**
     * The location arrives as raw JSON in currentLocation.
     */
    fun fetchCurrentLocation(deviceUuid: String) {
        ApiResponseCallback(APIType.CURRENT_LOCATION_WIRELESS, this).requestCurrentLocation(deviceUuid)
    }

    /**
     * The list fills emergencyContacts.
     */
    fun fetchEmergencyContacts(deviceUuid: String) {
        ApiResponseCallback(APIType.GET_EMERGENCY_CONTACT, this).getContactList(deviceUuid)
    }

    /**
     * The number list fills phoneCallNumbers.
     */
    fun fetchPhoneCallNumbers(deviceUuid: String) {
        ApiResponseCallback(APIType.GET_PHONE_CALL_NUMBER, this).getVoiceMonitoringNumbers(
            deviceUuid
        )
    }

    /**
     * The raw reply fills decommissionDevice; deviceList and the saved copy are not changed here.
     */
    fun requestDecommissionDevice(device_uuid: String) {
        ApiResponseCallback(APIType.DECOMMISSION_DEVICE, this).decommissionDevice(device_uuid)
    }

    /**
     * The raw reply fills markMeSafe.
     */
    fun requestMarkMeSafe(device_uuid: String) {
        ApiResponseCallback(APIType.MARK_ME_SAFE, this).markSafe(device_uuid)
    }

    /**
     * The raw reply fills phoneCallDelete; phoneCallNumbers stays as it was until
     * fetchPhoneCallNumbers runs again.
     */
    fun deletePhoneCallNumber(deviceUuid: String, phone: String) {
        ApiResponseCallback(APIType.DELETE_CALL_NUMBER, this).deletePhoneCallNumber(deviceUuid, phone)
    }

    /**
     * The raw reply fills phoneCallNumber, the singular field, not phoneCallNumbers.
     */
    fun addPhoneCallNumber(deviceUuid: String, phoneCallNumberRequest: PhoneCallNumberRequest) {
        ApiResponseCallback(APIType.PHONE_CALL_NUMBER, this).updatePhoneCallNumber(
            deviceUuid,
            phoneCallNumberRequest
        )
    }

    /**
     * The raw reply fills geofenceDelete; geofences keeps its old list until fetchGeofenceConfig
     * runs again.
     */
    fun deleteGeofence(deviceUuid: String, geofenceUuid: String) {
        ApiResponseCallback(APIType.DELETE_GEOFENCE_API, this).deleteGeofence(
            deviceUuid,
            geofenceUuid
        )
    }

    /**
     * The raw reply fills armedStateUpdate; armedState is not re-read.
     */
    fun putArmedState(deviceUuid: String, armed: Boolean) {
        ApiResponseCallback(APIType.PUT_ARMED_ONOFF_STATE, this).setArmedState(deviceUuid, armed)
    }

    /**
     * The raw reply fills rideDelete; rideList and deviceFilteredRides are left as they were.
     */
    fun deleteRide(rideUuid: String) {
        ApiResponseCallback(APIType.DELETE_RIDE, this).deleteRide(rideUuid)
    }

    /**
     * The raw reply fills notificationConfigUpdate; notificationConfig is not re-read.
     */
    fun updateNotificationConfig(deviceUuid: String, configNotificationRequest: ConfigNotificationRequest) {
        ApiResponseCallback(APIType.PUT_CONFIG_NOTIFICATION, this).configureNotifications(
            deviceUuid,
            configNotificationRequest
        )
    }

    /**
     * One report fills diagnosticReport, separate from the allReports list.
     */
    fun fetchDiagnoseReport(deviceUUID: String, reportId: String) {
        ApiResponseCallback(APIType.DIAGNOSE_REPORT, this).getDiagnosticReport(
            deviceUUID,
            reportId
        )
    }

    /**
     * speedLimit is passed on with no range check here; the raw reply fills overSpeedLimitUpdate.
     */
    fun updateOverSpeedLimit(device_uuid: String, speedLimit: Int) {
        ApiResponseCallback(APIType.PUT_OVERSPEED_LIMIT, this).setOverSpeedLimit(
            device_uuid,
            speedLimit
        )
    }

    /**
     * Tagged FIREBASE_REGISTRAR_LOGIN_API, so the reply is cast to FirebaseRegistrarLoginResponse
     * and fills firebaseLogin.
     */
    fun requestFirebaseLogin(userUuid: String) {
        ApiResponseCallback(APIType.FIREBASE_REGISTRAR_LOGIN_API, this).registerFirebaseUser(
            userUuid
        )
    }

    /**
     * The raw reply fills trackerOnOffUpdate; trackerOnOffState is not re-read.
     */
    fun updateTrackerOnOffState(deviceUuid: String, on: Boolean) {
        ApiResponseCallback(APIType.PUT_TRACKER_ONOFF_STATE, this).setTrackerOnOff(
            deviceUuid,
            on
        )
    }

    /**
     * The raw reply fills relay.
     */
    fun requestRelay(deviceUuid: String, relayRequest: RelayRequest) {
        ApiResponseCallback(APIType.RELAY, this).setRelayState(deviceUuid, relayRequest)
    }
}
