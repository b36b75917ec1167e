/*
 * Declares the HTTP endpoints the app calls as a Retrofit service interface; Retrofit builds the
 * implementation at runtime. Each abstract method maps one request (verb, relative path, path
 * placeholders, query keys, headers and body) to a typed response. Most methods return a Call,
 * which sends nothing until the caller runs execute or enqueue; getPlaceDetail returns an RxJava
 * Observable, which needs an RxJava call adapter registered on the Retrofit builder. The nested
 * DefaultImpls class supplies the key argument of getPlaceDetail when the caller's mask asks for
 * the default.
 */
package app.api.callback;

import kotlin.Unit;
import com.google.gson.JsonElement;

import app.ixralix.iot.model.ClientVersion;
import app.ixralix.iot.model.ForgotPasswordResponse;
import app.ixralix.iot.model.GetAddress;
import app.ixralix.iot.model.GetRecordingResponse;
import app.ixralix.iot.model.GetVoiceMonitoringNumber;
import app.ixralix.iot.model.PhoneCallNumberRequest;
import app.ixralix.iot.model.StateResponse;
import app.ixralix.iot.model.alarms.AlarmResponse;
import app.ixralix.iot.model.alexa.GetAuthorizationStatusRequest;
import app.ixralix.iot.model.alexa.GetAuthorizationStatusResponse;
import app.ixralix.iot.model.alexa.GetMetaDataSkillRequest;
import app.ixralix.iot.model.alexa.GetMetaDataSkillResponse;
import app.ixralix.iot.model.alexa.GetRevokeAlexaAccessForUserCustomSkill;
import app.ixralix.iot.model.alexa.StartAuthorizationCustomSkillRequest;
import app.ixralix.iot.model.alexa.StartAuthorizationSkillResponse;
import app.ixralix.iot.model.base.BaseApiResponse;
import app.ixralix.iot.model.base.CommonApiResponse;
import app.ixralix.iot.model.base.RefreshTokenResponse;
import app.ixralix.iot.model.commissiondevice.AlertsDate;
import app.ixralix.iot.model.commissiondevice.CommissionDeviceRequest;
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse;
import app.ixralix.iot.model.commissiondevice.RidesDate;
import app.ixralix.iot.model.commissiondevice.UpdateDeviceResponse;
import app.ixralix.iot.model.commissiondevice.V2CommisionDeviceResponse;
import app.ixralix.iot.model.commissiondevice.VehicelDataRequest;
import app.ixralix.iot.model.dba.DbaResponse;
import app.ixralix.iot.model.device.GetLifecycleStateResponse;
import app.ixralix.iot.model.device.LoginDeviceDto;
import app.ixralix.iot.model.diagnose.DiagnosticReportResponse;
import app.ixralix.iot.model.diagnose.DiagnosticStartRequest;
import app.ixralix.iot.model.diagnose.StartCaseResponse;
import app.ixralix.iot.model.firebase.FirebaseRegistrarLoginRequest;
import app.ixralix.iot.model.firebase.FirebaseRegistrarLoginResponse;
import app.ixralix.iot.model.firebase.FirebaseRegistrarRequest;
import app.ixralix.iot.model.firebase.FirebaseRegistrarResponse;
import app.ixralix.iot.model.google.GooglePlacesBean;
import app.ixralix.iot.model.kyc.CompleteKycDeviceRequest;
import app.ixralix.iot.model.kyc.CompleteKycDeviceRequestDL;
import app.ixralix.iot.model.kyc.GetImagesUrlsResponse;
import app.ixralix.iot.model.kyc.GetOtpAadhaarRequest;
import app.ixralix.iot.model.kyc.GetOtpAadhaarResponse;
import app.ixralix.iot.model.kyc.GetUserKycResponse;
import app.ixralix.iot.model.kyc.KycVerificationAadhaarBackRequest;
import app.ixralix.iot.model.kyc.KycVerificationRequest;
import app.ixralix.iot.model.kyc.KycVerificationUserImageRequest;
import app.ixralix.iot.model.login.LoginRequestDTO;
import app.ixralix.iot.model.login.LoginResponse;
import app.ixralix.iot.model.notificationsetting.ConfigNotification;
import app.ixralix.iot.model.notificationsetting.ConfigNotificationRequest;
import app.ixralix.iot.model.notificationsetting.SupportedNotification;
import app.ixralix.iot.model.notificationsetting.SupportedNotificationGroupsV2;
import app.ixralix.iot.model.notificationsetting.SupportedNotificationV2Response;
import app.ixralix.iot.model.registration.CountryResponse;
import app.ixralix.iot.model.registration.EmailPhoneUpdateTempUserReq;
import app.ixralix.iot.model.registration.RegistrationRequest;
import app.ixralix.iot.model.registration.ResendOTPRequest;
import app.ixralix.iot.model.registration.SignupResponse;
import app.ixralix.iot.model.registration.UpdateMobile;
import app.ixralix.iot.model.registration.UpdateMobileRequest;
import app.ixralix.iot.model.registration.VerficationStatusResponse;
import app.ixralix.iot.model.ridedetail.RideDetailResponse;
import app.ixralix.iot.model.ridedetail.RideListResponse;
import app.ixralix.iot.model.share.ShareDeviceResponse;
import app.ixralix.iot.model.subscription.GetEntitlement;
import app.ixralix.iot.model.subscription.SubscriptionLimitedResponse;
import app.ixralix.iot.model.trackMode.TrackModeRequest;
import app.ixralix.iot.model.tracker.ContactInfo;
import app.ixralix.iot.model.tracker.GeofenceRequest;
import app.ixralix.iot.model.tracker.GeofenceResponse;
import app.ixralix.iot.model.tracker.GetArmedState;
import app.ixralix.iot.model.tracker.GetTrackerOnOffState;
import app.ixralix.iot.model.tracker.OverSpeedLimitRequest;
import app.ixralix.iot.model.tracker.OverSpeedLimitResponse;
import app.ixralix.iot.model.tracker.RelayRequest;
import app.ixralix.iot.model.user.ChangePasswordRequest;
import app.ixralix.iot.model.user.UserDto;
import app.ixralix.iot.model.vehicle.VehicleIconResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IotApiService {

    /**
     * Sends the request body with a Content-Type header that the caller supplies per call, instead
     * of relying on the converter alone. The serial number fills the {deviceSerialNo} segment, so
     * a serial containing a slash is percent-encoded rather than splitting the path.
     */
    @PUT("user/device/commission/v2/{deviceSerialNo}")
    Call<V2CommisionDeviceResponse> commissionDeviceV2(
            @Path("deviceSerialNo") String deviceSerialNo,
            @Header("Content-Type") String contentType,
            @Body CommissionDeviceRequest commissionDeviceRequest
    );


    /**
     * The doubles are turned into text with their string form, so lat 12.5 and long 77.25 produce
     * lat=12.5&long=77.25. The query key is "long" even though the Java parameter has a different
     * name.
     */
    @GET("user/getAddress")
    Call<GetAddress> getAddress(
            @Query("lat") double lat,
            @Query("long") double _long);


    /**
     * This is the only method returning an Observable, so it goes through the RxJava adapter
     * rather than a Call. DefaultImpls.getPlaceDetail$default calls it with a substituted key when
     * the mask's value-2 bit is set.
     */
    @GET("place/details/json?")
    Observable<GooglePlacesBean> getPlaceDetail(
            @Query("placeid") String placeID,
            @Query("key") String key);

    @GET("/weather/{countryCode}")
    Call<StateResponse> getWeatherByCountry(@Path("countryCode") String countryCode);

    /**
     * Same absolute-path resolution as getWeatherByCountry, with a second segment for the state. A
     * state name with spaces is percent-encoded into that segment, so "New State" becomes
     * New%20State.
     */
    @GET("/weather/{countryCode}/{stateName}")
    Call<StateResponse> getWeatherByState(@Path("countryCode") String countryCode, @Path("stateName") String stateName);

    /**
     * The owner id travels in a login_info header rather than the path. The source device id goes
     * as the srcDeviceId query. The response is typed as Unit, so callers only look at the status,
     * not a body value.
     */
    @DELETE("sms/api/v1/sp/{spId}/device/logout")
    Call<Unit> logoutDevice(
            @Path("spId") String spId,
            @Header("login_info") String ownerId,
            @Query("srcDeviceId") String token);

    /**
     * The API version is a path segment chosen by the caller, unlike logoutDevice, which fixes v1.
     * It must be non-null, like the other segments.
     */
    @DELETE("sms/api/{apiV}/sp/{spId}/users/{uuid}/image")
    Call<Unit> deleteUserImage(@Path("apiV") String apiV, @Path("spId") String spId, @Path("uuid") String uuid);

    /**
     * The timezone offset and the from/to bounds are sent as strings exactly as the caller formats
     * them. No parsing or validation happens on this side.
     */
    @GET("user/device/{deviceUuid}/ridesDate/v2")
    Call<RidesDate> getDeviceRideDates(@Path("deviceUuid") String deviceUUID, @Query("timezoneOffset") String tz, @Query("from") String from, @Query("to") String to);


    /**
     * Mirrors getDeviceRideDates for alarms on the same device. It takes the same three query
     * strings under the same keys.
     */
    @GET("user/device/{deviceUuid}/alarmsDate/v2")
    Call<AlertsDate> getDeviceAlarmDates(@Path("deviceUuid") String deviceUUID, @Query("timezoneOffset") String tz, @Query("from") String from, @Query("to") String to);

    /**
     * Account-wide form of the ride-date query: it has no device segment, so the dates span every
     * device the server links to the user.
     */
    @GET("user/ridesDate/v2")
    Call<RidesDate> getRideDates(@Query("timezoneOffset") String tz, @Query("from") String from, @Query("to") String to);

    /**
     * Account-wide counterpart of getDeviceAlarmDates. It uses the same timezoneOffset, from and
     * to keys.
     */
    @GET("user/alarmsDate/v2")
    Call<AlertsDate> getAlertsDates(@Query("timezoneOffset") String tz, @Query("from") String from, @Query("to") String to);

    /**
     * skip and limit are primitive ints, so they are always sent and cannot be dropped by passing
     * null. Fetching with skip=20 and limit=10 sends skip=20&limit=10.
     */
    @GET("user/rides/v1?")
    Call<List<RideListResponse>> getRides(@Query("from") String from, @Query("to") String to, @Query("skip") int skip, @Query("limit") int limit);

    /**
     * Per-device variant of getRides. It takes the same date window and the same skip and limit
     * paging values.
     */
    @GET("user/device/{deviceUuid}/rides/v1?")
    Call<List<RideListResponse>> getDeviceRides(@Path("deviceUuid") String deviceUUID, @Query("from") String from, @Query("to") String to, @Query("skip") int skip, @Query("limit") int limit);


    /**
     * Shares its path with getAlarmsPaged. The two differ only in which query pairs they attach:
     * this one filters by a from/to window.
     */
    @GET("user/alarms/v1")
    Call<List<AlarmResponse>> getAlarms(@Query("from") String from, @Query("to") String to);

    /**
     * Same endpoint as getAlarms, but paged by skip and limit instead of a date window. Both ints
     * are always present in the URL.
     */
    @GET("user/alarms/v1")
    Call<List<AlarmResponse>> getAlarmsPaged(@Query("skip") int skip, @Query("limit") int limit);

    /**
     * Pages alarms for one device. Device and paging values are both mandatory, since the path
     * segment cannot be null and the ints are primitive.
     */
    @GET("user/device/{deviceUuid}/alarms/v1?")
    Call<List<AlarmResponse>> getDeviceAlarms(@Path("deviceUuid") String deviceUUID, @Query("skip") int skip, @Query("limit") int limit);

    /**
     * Pages the alarms recorded during one ride, located by the ride's uuid segment.
     */
    @GET("user/ride/v1/{rideUuid}/alarms")
    Call<List<AlarmResponse>> getRideAlarms(@Path("rideUuid") String rideUuid, @Query("skip") int skip, @Query("limit") int limit);


    /**
     * Returns the whole device list in one response, with no paging parameters.
     */
    @GET("user/devices/v1")
    Call<List<CommissionDeviceResponse>> getDevices();

    /**
     * Fetches one device, decoding into the same type that getDevices returns in its list.
     */
    @GET("user/device/v1/{deviceUuid}")
    Call<CommissionDeviceResponse> getDevice(@Path("deviceUuid") String deviceUuid);

    /**
     * The value sent as the timestamp query comes from a parameter named timezoneOffset. Whatever
     * string the caller passes there is what the server receives.
     */
    @GET("user/ride/v1/{rideUuid}")
    Call<RideDetailResponse> getRideDetail(@Path("rideUuid") String rideUuid, @Query("timestamp") String timezoneOffset);

    /**
     * The response is decoded as a JsonElement, so any JSON shape, or none, is accepted without a
     * dedicated model.
     */
    @DELETE("user/ride/v1/{rideUuid}")
    Call<JsonElement> deleteRide(@Path("rideUuid") String rideUuid);

    /**
     * Fetches recording metadata for one recording uuid placed in the path.
     */
    @GET("user/recording/{recordingUuid}/v1")
    Call<GetRecordingResponse> getRecording(@Path("recordingUuid") String recordingUuid);

    //Kyc
    @GET("user/kyc/v1/image-urls")
    Call<GetImagesUrlsResponse> getKycImageUrls();

    //Kyc
    @POST("user/kyc/v1/verification")
    Call<BaseApiResponse> submitKycVerification(@Body KycVerificationRequest requestObject);

    /**
     * Posts to the same verification path as submitKycVerification and
     * submitUserImageVerification. The three differ only in the request model the converter
     * serializes.
     */
    @POST("user/kyc/v1/verification")
    Call<BaseApiResponse> submitAadhaarBackVerification(@Body KycVerificationAadhaarBackRequest requestObject);
    /**
     * Third overload of the verification POST. It carries the user-image request type.
     */
    @POST("user/kyc/v1/verification")
    Call<BaseApiResponse> submitUserImageVerification(@Body KycVerificationUserImageRequest requestObject);


    /**
     * Lists the diagnostic reports for one device.
     */
    @GET("user/device/{deviceUuid}/diagnosticReport/v1")
    Call<List<DiagnosticReportResponse>> getDiagnosticReports(@Path("deviceUuid") String deviceUuid);


    /**
     * Fetches a single report. It needs both the device uuid and the report id as path segments,
     * in that order.
     */
    @GET("user/device/{deviceUuid}/diagnosticReport/v1/{reportId}")
    Call<DiagnosticReportResponse> getDiagnosticReport(@Path("deviceUuid") String deviceUuid, @Path("reportId") String reportId);


    /**
     * Only asks the server to obtain a fresh location. The reply is untyped JSON, so callers must
     * read the position elsewhere.
     */
    @POST("user/device/{deviceUuid}/currentLocation")
    Call<JsonElement> requestCurrentLocation(@Path("deviceUuid") String deviceUuid);


    /**
     * The body describes the diagnostic to start, and the typed reply carries the case data
     * returned for it.
     */
    @POST("user/device/{deviceUuid}/diagnostic/start/v1")
    Call<StartCaseResponse> startDiagnostic(@Path("deviceUuid") String deviceUuid, @Body DiagnosticStartRequest diagnosticStartRequest);

    /**
     * The path keeps a trailing slash after v1. Retrofit sends the path exactly as written, so the
     * trailing slash goes out too.
     */
    @POST("user/device/{deviceUuid}/diagnostic/abort/v1/")
    Call<JsonElement> abortDiagnostic(@Path("deviceUuid") String deviceUuid);

    /**
     * Needs no parameters and returns the list of client version records.
     */
    @GET("media-assets/clients/versions")
    Call<List<ClientVersion>> getClientVersions();


    /**
     * The whole ArrayList is serialized as the body, so a PUT replaces the set with the list sent.
     * An empty list is still sent as a body.
     */
    @PUT("user/device/config/geoFences/v1/{deviceUuid}")
    Call<JsonElement> updateGeofences(@Path("deviceUuid") String deviceUuid, @Body ArrayList<GeofenceRequest> geofences);

    /**
     * Reads the geofences for the device from the same path that updateGeofences writes to.
     */
    @GET("user/device/config/geoFences/v1/{deviceUuid}")
    Call<List<GeofenceResponse>> getGeofences(@Path("deviceUuid") String deviceUuid);

    /**
     * Removes one geofence, named by the geoFenceUuid query on the same path. A null uuid drops
     * the query entirely.
     */
    @DELETE("user/device/config/geoFences/v1/{deviceUuid}")
    Call<JsonElement> deleteGeofence(@Path("deviceUuid") String deviceUuid, @Query("geoFenceUuid") String geoFenceUUID);


    /**
     * Sends the full contact list as the body, in the same way as updateGeofences.
     */
    @PUT("user/device/config/emergencyContacts/v1/{deviceUuid}")
    Call<JsonElement> updateEmergencyContacts(@Path("deviceUuid") String deviceUuid, @Body ArrayList<ContactInfo> emergencyContacts);

    /**
     * Reads back the contacts stored under the same config path.
     */
    @GET("user/device/config/emergencyContacts/v1/{deviceUuid}")
    Call<List<ContactInfo>> getEmergencyContacts(@Path("deviceUuid") String deviceUuid);

    /**
     * Deletes through a different path (user/device/emergency/v1) from the one the get and update
     * methods use.
     */
    @DELETE("user/device/emergency/v1/{deviceUuid}")
    Call<JsonElement> deleteEmergencyContacts(@Path("deviceUuid") String deviceUuid);

    /**
     * Arm-call contacts reuse the ContactInfo model of the emergency contacts, under a separate
     * config path.
     */
    @GET("user/device/config/armCallContact/v1/{deviceUuid}")
    Call<List<ContactInfo>> getArmCallContacts(@Path("deviceUuid") String deviceUuid);

    /**
     * Writes arm-call contacts. The Java parameter keeps the emergency-contacts name, but the list
     * is sent to the armCallContact path.
     */
    @PUT("user/device/config/armCallContact/v1/{deviceUuid}")
    Call<JsonElement> updateArmCallContacts(@Path("deviceUuid") String deviceUuid, @Body ArrayList<ContactInfo> emergencyContacts);

    /**
     * Updates notification settings, using the request model in place of the ConfigNotification
     * type that the GET returns.
     */
    @PUT("user/device/config/notifications/v1/{deviceUuid}")
    Call<JsonElement> updateNotificationConfig(@Path("deviceUuid") String deviceUuid, @Body ConfigNotificationRequest configNotificationRequest);

    /**
     * Reads the notification configuration, which updateNotificationConfig writes through a
     * separate request model.
     */
    @GET("user/device/config/notifications/v1/{deviceUuid}")
    Call<ConfigNotification> getConfigNotifications(@Path("deviceUuid") String deviceUuid);

    /**
     * The path segment is spelled "Device" with a capital D here, while the matching
     * updateOverSpeedLimit PUT uses lowercase "device". Paths are sent exactly as written.
     */
    @GET("user/Device/config/others/v1/{deviceUuid}")
    Call<OverSpeedLimitResponse> getOverSpeedConfig(@Path("deviceUuid") String deviceUuid);


    /**
     * Adds or updates a call number on the device, with the number carried in the request body.
     */
    @PUT("user/device/{deviceUuid}/phoneCallNumber")
    Call<JsonElement> updatePhoneCallNumber(@Path("deviceUuid") String deviceUuid, @Body PhoneCallNumberRequest phoneNumberReg);

    /**
     * Removes one number, chosen by the phone query value and not by a body. A leading plus sign
     * in that value is encoded by Retrofit as a query value.
     */
    @DELETE("user/device/{deviceUuid}/phoneCallNumber")
    Call<JsonElement> deletePhoneCallNumber(@Path("deviceUuid") String deviceUuid, @Query("phone") String phone);

    /**
     * Lists the numbers registered on the same phoneCallNumber path that the PUT and DELETE use.
     */
    @GET("user/device/{deviceUuid}/phoneCallNumber")
    Call<List<GetVoiceMonitoringNumber>> getVoiceMonitoringNumbers(@Path("deviceUuid") String deviceUuid);

    /**
     * The caller supplies the Content-Type header as the last argument. Argument order in calls
     * therefore differs from updateVehicleData, where the header comes before the body.
     */
    @PUT("user/device/config/others/v1/{deviceUuid}")
    Call<JsonElement> updateOverSpeedLimit(
            @Path("deviceUuid") String deviceUuid,
            @Body OverSpeedLimitRequest overSpeedLimitRequest,
            @Header("Content-Type") String contentType);

    /**
     * Sends the relay command body for the device and accepts any JSON reply.
     */
    @PUT("user/device/{deviceUuid}/relay")
    Call<JsonElement> updateRelay(@Path("deviceUuid") String deviceUuid, @Body RelayRequest relayRequest);


    /**
     * Typed as Unit, so only success or failure matters to callers.
     */
    @PUT("user/device/config/trackingMode/v1/{deviceUuid}")
    Call<Unit> updateTrackingMode(@Path("deviceUuid") String deviceUuid, @Body TrackModeRequest requestBody);


    /**
     * Reads the control config into GetArmedState. getTrackerOnOffState reads the same URL into a
     * different type, so each model picks its own fields from one response.
     */
    @GET("user/device/config/control/v1/{deviceUuid}")
    Call<GetArmedState> getArmedState(@Path("deviceUuid") String deviceUuid);

    /**
     * Writes the armed state to the same control path, using the same type that the GET returns.
     */
    @PUT("user/device/config/control/v1/{deviceUuid}")
    Call<JsonElement> updateArmedState(@Path("deviceUuid") String deviceUuid, @Body GetArmedState getArmedState);


    /**
     * Same GET URL as getArmedState, decoded into the on/off model instead.
     */
    @GET("user/device/config/control/v1/{deviceUuid}")
    Call<GetTrackerOnOffState> getTrackerOnOffState(@Path("deviceUuid") String deviceUuid);

    /**
     * Shares the control PUT path with updateArmedState. The body type decides which fields are
     * sent.
     */
    @PUT("user/device/config/control/v1/{deviceUuid}")
    Call<JsonElement> updateTrackerOnOff(@Path("deviceUuid") String deviceUuid, @Body GetTrackerOnOffState getTrackerOnOffState);

    /**
     * The value passed as deviceSerialNo fills the {deviceUuid} segment. Callers must pass
     * whatever identifier that segment expects.
     */
    @PUT("user/device/decommission/v1/{deviceUuid}")
    Call<JsonElement> decommissionDevice(@Path("deviceUuid") String deviceSerialNo);

    /**
     * Sends vehicle data with a caller-chosen Content-Type header. As in decommissionDevice, the
     * serial-number parameter fills {deviceUuid}.
     */
    @PUT("user/device/vehicle/v1/{deviceUuid}")
    Call<UpdateDeviceResponse> updateVehicleData(@Path("deviceUuid") String deviceSerialNo, @Header("Content-Type") String contentType, @Body VehicelDataRequest vehicelDataRequest);

    /**
     * The placeholder sits inside a file name, so vehicleCategory "bike" requests
     * vehicleIcons/tacker_bike_icons.json. The value is encoded like any other path segment.
     */
    @GET("vehicleIcons/tacker_{vehicleCategory}_icons.json")
    Call<VehicleIconResponse> getVehicleIcons(@Path("vehicleCategory") String vehicleCategory);

    /**
     * Here the path placeholder is named deviceSerialNo, unlike most device routes, which take
     * {deviceUuid}.
     */
    @GET("user/device/lifecyclestate/v1/{deviceSerialNo}")
    Call<GetLifecycleStateResponse> getLifecycleState(@Path("deviceSerialNo") String deviceSerialNo);


    /**
     * Unversioned list of supported notifications. The v2 call below returns a wrapper type
     * instead of a bare list.
     */
    @GET("user/info/supportedNotifications")
    Call<List<SupportedNotification>> getSupportedNotifications();

    /**
     * Returns a single response object rather than a list, so callers read its fields to get the
     * entries.
     */
    @GET("user/info/supportedNotifications/v2")
    Call<SupportedNotificationV2Response> getSupportedNotificationsV2();


    /**
     * Fetches the notification groups as one object, with no parameters.
     */
    @GET("user/info/supportedNotificationGroups/v2")
    Call<SupportedNotificationGroupsV2> getSupportedNotificationGroups();


    //kyc
    @GET("user/kyc/v1")
    Call<ArrayList<GetUserKycResponse>> getUserKyc();

    //kyc
    @POST("user/kyc/v1/otp")
    Call<GetOtpAadhaarResponse> requestAadhaarOtp(@Body GetOtpAadhaarRequest requestbody);

    //KYC
    @POST("user/kyc/v1/{deviceUuid}")
    Call<JsonElement> completeDeviceKyc(@Path("deviceUuid") String deviceSerialNo, @Body CompleteKycDeviceRequest request);


    //KYC
    @POST("user/kyc/v1/{deviceUuid}")
    Call<JsonElement> completeDeviceKycDl(@Path("deviceUuid") String deviceSerialNo, @Body CompleteKycDeviceRequestDL request);


    //WWA
    @POST("wwa/getMetaDataCustomSkill")
    Call<GetMetaDataSkillResponse> getSkillMetaData(@Body GetMetaDataSkillRequest requestBody);

    //WWA
    @POST("wwa/getAuthorizationStatusOfCustomSkill")
    Call<GetAuthorizationStatusResponse> getSkillAuthorizationStatus(@Body GetAuthorizationStatusRequest requestBody);


    //WWA
    @POST("wwa/startAuthorizationCustomSkill")
    Call<StartAuthorizationSkillResponse> startSkillAuthorization(@Body StartAuthorizationCustomSkillRequest requestBody);


    //WWA
    @POST("settings/revokeAlexaAccessForUserCustomSkill")
    Call<JsonElement> revokeAlexaAccess(@Body GetRevokeAlexaAccessForUserCustomSkill requestBody);


    /**
     * basis and duration are optional queries: passing null for either leaves it out of the URL.
     */
    @GET("user/device/share/v1/{uuid}")
    Call<ShareDeviceResponse> getDeviceShare(
            @Path("uuid") String uuid,
            @Query("basis") String basis,
            @Query("duration") String duration);

    /**
     * Same uuid-in-path form as getDeviceShare, with only a duration query.
     */
    @GET("user/device/dba/v1/{uuid}")
    Call<DbaResponse> getDbaInfo(
            @Path("uuid") String uuid,
            @Query("duration") String duration);

    /**
     * Uses the same path template as getDeviceShare, but fills it with a ride uuid and sends no
     * duration. The server sees the same route with fewer queries.
     */
    @GET("user/device/share/v1/{rideuuid}")
    Call<ShareDeviceResponse> getRideShare(
            @Path("rideuuid") String uuid,
            @Query("basis") String basis);

    /**
     * Registers the app instance. The response carries what the later login and session calls
     * need.
     */
    @POST("firebaseRegistrar/v1/app")
    Call<FirebaseRegistrarResponse> registerFirebaseApp(@Body FirebaseRegistrarRequest request);

    /**
     * The value in obId fills {instanceUuid}, so it must be the instance id returned by the
     * registration step before this login is sent.
     */
    @PUT("firebaseRegistrar/v1/app/{instanceUuid}/user")
    Call<FirebaseRegistrarLoginResponse> loginFirebaseRegistrar(@Path("instanceUuid") String obId, @Body FirebaseRegistrarLoginRequest request);

    /**
     * Deletes a session by the session uuid the registrar issued earlier.
     */
    @DELETE("firebaseRegistrar/v1/session/{sessionUuid}")
    Call<JsonElement> deleteFirebaseSession(@Path("sessionUuid") String sessionUuid);

    //User
    @GET("sms/api/v1/sp/{spId}/devices")
    Call<ArrayList<LoginDeviceDto>> getLoginDevices(@Path("spId") String spId, @Header("login_info") String user_id);

    //User
    @POST("sms/api/{apiV}/sp/{spId}/users/{userUUID}/auth/refresh")
    Call<RefreshTokenResponse> refreshAuthToken(@Path("apiV") String apiV, @Path("spId") String spId, @Path("userUUID") String uuid, @Body RefreshTokenResponse refreshTokenResponse);

    //User
    @PUT("sms/api/{apiV}/sp/{spId}/user/forgetPassword/{userEmailId}")
    Call<ForgotPasswordResponse> forgotPassword(@Path("apiV") String apiV, @Path("spId") String spId, @Path("userEmailId") String userEmail);

    //User
    @PUT("sms/api/{apiV}/sp/{spId}/user/changePassword")
    Call<BaseApiResponse> changePassword(@Path("apiV") String apiV, @Path("spId") String spId, @Body ChangePasswordRequest pwdRequest);

    //User Verify Otp
    @PUT("sms/api/{apiV}/sp/{spId}/user/verify-otp")
    Call<BaseApiResponse> verifyOtp(@Path("apiV") String apiV, @Path("spId") String spId, @Body ResendOTPRequest mobileOTPRequest);

    //User Send Otp
    @PUT("sms/api/{apiV}/sp/{spId}/user/send-otp")
    Call<BaseApiResponse> sendOtp(@Path("apiV") String apiV, @Path("spId") String spId, @Body ResendOTPRequest mobileOTPRequest);

    //User
    @POST("sms/api/{apiV}/sp/{spId}/user/login")
    Call<LoginResponse> loginUser(
            @Path("apiV") String version,
            @Path("spId") String spnum,
            @Query("system") String system,
            @Body LoginRequestDTO loginRequestDTO
    );

    /**
     * Sends the same request to the same login path as loginUser, with the same parameters and
     * response type. The system value goes as a query, while the credentials go in the body.
     */
    @POST("sms/api/{apiV}/sp/{spId}/user/login")
    Call<LoginResponse> loginUserAlt(
            @Path("apiV") String version,
            @Path("spId") String spnum,
            @Query("system") String system,
            @Body LoginRequestDTO loginRequestDTO
    );

    //User
    @POST("sms/api/{apiV}/sp/{spId}/user/logout")
    Call<BaseApiResponse> logoutUser(@Path("apiV") String apiV, @Path("spId") String spId, @Body List<String> body);

    //Users
    @POST("sms/api/{apiV}/sp/{spId}/user/signup")
    Call<SignupResponse> signupUser(@Path("apiV") String apiV, @Path("spId") String spId, @Body UserDto userDTO);

    //Users
    @POST("sms/api/{apiV}/sp/{spId}/user/registration")
    Call<LoginResponse> registerUser(@Path("apiV") String apiV, @Path("spId") String spId, @Body RegistrationRequest registrationRequest);

    //User
    @DELETE("sms/api/{apiV}/sp/{spId}/temp/users/uuid/{uuid}")
    Call<BaseApiResponse> deleteTempUser(
            @Path("apiV") String apiV,
            @Path("spId") String spId,
            @Path("uuid") String uuid
    );

    //User Verify Mobile OTP
    @POST("otp-service/api/{apiV}/sp/{spId}/verify")
    Call<JsonElement> verifyMobileOtp(
            @Path("apiV") String apiV,
            @Path("spId") String spId,
            @Body UpdateMobileRequest requestBody
    );

    //User Generate Mobile OTP
    @POST("otp-service/api/{apiV}/sp/{spId}/generate")
    Call<JsonElement> generateMobileOtp(
            @Path("apiV") String apiV,
            @Path("spId") String spId,
            @Body UpdateMobileRequest requestBody
    );

    //User
    @GET("sms/api/{apiV}/sp/{spId}/temp/users/email/{userEmailId}")
    Call<CommonApiResponse> getTempUserByEmail(@Path("apiV") String apiV, @Path("spId") String spId, @Path("userEmailId") String emailId);

    //User
    @GET("sms/api/{apiV}/sp/{spId}/temp/users/uuid/{uuid}")
    Call<UserDto> getTempUserByUuid(@Path("apiV") String apiV, @Path("spId") String spId, @Path("uuid") String uuid);

    //User
    @PUT("sms/api/{apiV}/sp/{spId}/temp/users/uuid/{uuid}")
    Call<BaseApiResponse> updateTempUserContact(@Path("apiV") String apiV, @Path("spId") String spId, @Path("uuid") String uuid, @Body EmailPhoneUpdateTempUserReq updateReq);

    //User
    @PUT("sms/api/{apiV}/sp/{spId}/users/{uuid}/phone")
    Call<JsonElement> updateUserPhone(
            @Path("apiV") String apiV,
            @Path("spId") String spId,
            @Path("uuid") String uuid,
            @Body UpdateMobile request
    );


    //User
    @DELETE("sms/api/{apiV}/sp/{spId}/users/{users}")
    Call<JsonElement> deleteUser(
            @Path("apiV") String apiV,
            @Path("spId") String spId,
            @Path("users") String users
    );

    //User
    @GET("sms/api/{apiV}/sp/{spId}/users/{users}/profile")
    Call<UserDto> getUserProfile(@Path("apiV") String apiV, @Path("spId") String spId, @Path("users") String users);

    //User
    @PUT("sms/api/{apiV}/sp/{spId}/users/{uuid}/profile")
    Call<UserDto> updateUserProfile(@Path("apiV") String apiV, @Path("spId") String spId, @Path("uuid") String uuid, @Body UserDto userDTO);

    //User
    @GET("sms/api/{apiV}/sp/{spId}/user/verified")
    Call<VerficationStatusResponse> getVerificationStatus(@Path("apiV") String apiV, @Path("spId") String spId, @Query("uuid") String uuid);

    //User
    @Multipart
    @POST("sms/api/{apiV}/sp/{spId}/users/{uuid}/image")
    Call<BaseApiResponse> uploadUserImage(
            @Path("apiV") String version,
            @Path("spId") String spNumber,
            @Path("uuid") String userUuid,
            @Part("name") RequestBody name,
            @Part MultipartBody.Part file);

    //Subscription
    @GET("plan-sub-management/zoho/v4/sp/{spId}/user/{uuid}")
    Call<SubscriptionLimitedResponse> getSubscriptionLimited(
            @Path("spId") String spnum,
            @Path("uuid") String userUuid,
            @Query("limited") boolean limited);

    //Subscription
    @GET("entitlement-manager/api/v1/sp/{spId}/users/device/entitlements")
    Call<List<GetEntitlement>> getEntitlements(@Path("spId") String spnum, @Query("userUUID") String userUuid, @Query("deviceUUID") String deviceUuid);

    /**
     * Only the API version is a path value here. No service-provider segment is needed, unlike the
     * other sms/api routes.
     */
    @GET("sms/api/{apiV}/countries")
    Call<CountryResponse> getCountries(@Path("apiV") String apiV);


    /**
     * Holds static helpers that take the service as an explicit first argument, so they work with
     * any implementation of the interface.
     */
    abstract class DefaultImpls {
        // Default-argument form of getPlaceDetail: bit 2 of the mask selects the built-in key
        public static Observable getPlaceDetail$default(IotApiService service, String placeID, String key, int mask, Object marker) {
            // A non-null marker means the call came through a super call, which this helper does
            // not support. It fails fast instead of choosing a key.
            if (marker != null) {
                // The message names getPlaceDetail so that the failing call site is identifiable
                // from the exception alone.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPlaceDetail");
            }
            // The mask's value-2 bit marks the key as omitted. A mask of 2 or 3 sends the built-in
            // key; a mask of 0 or 1 forwards the caller's key unchanged, and placeID is always
            // forwarded as given.
            return service.getPlaceDetail(placeID, (mask & 2) != 0 ? "YOUR_GOOGLE_PLACES_API_KEY" : key);
        }
    }
}
