/*
 * Wraps the MoEngage SDK so the app configures it once and then reports users and events through
 * one object. initializeSdk builds the SDK configuration, initialises the default instance, and
 * then registers the push, notification and in-app listeners in that order. The remaining methods
 * each pass a value to MoEAnalyticsHelper with the application context from App.INSTANCE. Every
 * SDK call sits in a try block that prints and swallows exceptions, so callers never see a
 * failure.
 */
package app.util

import android.app.Application
import app.ixralix.iot.base.App
import app.ixralix.iot.ui.login.LoginActivity
import app.ixralix.iot.ui.registration.RegistrationActivity
import app.ixralix.iot.ui.splash.SplashActivity
import callback.InAppCallback
import callback.NavigationCallback
import callback.SfmSelfHandledCallback
import com.moengage.core.DataCenter
import com.moengage.core.MoEngage
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.InAppConfig
import com.moengage.core.config.NotificationConfig
import com.moengage.firebase.MoEFireBaseHelper
import com.moengage.inapp.MoEInAppHelper
import com.moengage.pushbase.MoEPushHelper
import com.moengage.pushbase.model.Token
import icons.AppIcons
import notification.NotificationClickCallback
import notification.NotificationPayloadCallback
import prefs.AppPreferences
import push.PushListener
import analytics.EventParams

object MoEngageSdkHelper {

  /**
   * Returns the object itself, so `MoEngageSdkHelper.instance` and `MoEngageSdkHelper` reach the
   * same singleton.
   */
  val instance: MoEngageSdkHelper get() = this

  /**
   * Initializes the MoEngage SDK with the app ID, the given activities, notification callbacks and push callbacks.
   */
  fun initializeSdk() {
    try {
      // The in-app configuration gets a set of the three activity classes, and the same icon is
      // passed as both notification icons.
      var builder = MoEngage.Builder(
        App.INSTANCE.applicationContext as Application,
        "YOUR_MOENGAGE_APP_ID"
      )
        .configureInApps(
          InAppConfig(
            hashSetOf(
              SplashActivity::class.java,
              LoginActivity::class.java,
              RegistrationActivity::class.java,
            )
          )
        )
        .setDataCenter(DataCenter.DATA_CENTER_3)
        .configureNotificationMetaData(NotificationConfig(AppIcons.notificationIcon, AppIcons.notificationIcon))
        .configureFcm(FcmConfig(true))

      // The listeners below are registered only after this call, so they attach to the instance
      // configured here.
      MoEngage.initialiseDefaultInstance(builder.build())

      //set notification callbacks
      var mInAppCallbacks = MoEPushHelper.getInstance()
      // Both notification listeners are added on the push helper singleton.
      mInAppCallbacks.addNotificationPayloadListener(NotificationPayloadCallback())
      mInAppCallbacks.addNotificationClickListener(NotificationClickCallback())

//    set push callback callback listener
      setupPushCallbacks()

      //set self handled call backs listener
      registerCallbacks()
    } catch (e: Exception) {
      // If any step throws, the steps after it are skipped. For example, a failure while building
      // leaves no callbacks registered.
      e.printStackTrace()
    }

  }
  /**
   * Registers the in‑app callbacks with MoEngage.
   */
  private fun registerCallbacks() {
    // The lifecycle listener is added, while the click-action and self-handled listeners go
    // through setters.
    val prv = MoEInAppHelper.getInstance()
    //Inapp callback
    prv.addInAppLifeCycleListener(InAppCallback())
    //Navigation Callback
    prv.setClickActionListener(NavigationCallback())
    //self handled inapp callback
    prv.setSelfHandledListener(SfmSelfHandledCallback())
  }

  /**
   * Sets up push‑notification callbacks, including:
   * - the push listener
   * - an FCM token callback
   */
  private fun setupPushCallbacks() {
    //  Push listener
    MoEPushHelper.getInstance().registerMessageListener(PushListener())
    //  FCM token receiver
    MoEFireBaseHelper.getInstance().addTokenListener { token ->
      logFcmToken(token)
    }
  }

  /**
   * Logs the FCM token received from MoEngage.
   *
   * @param token The FCM push token object.
   */
  private fun logFcmToken(token: Token) {
    // The raw token string is written into the log line as it is.
    val tokenValue = token.pushToken
    val appLogger = AppLogger.instance
    appLogger.error("SFM MoEngageSdkHelper.setupPushCallbacks() fcm token: $tokenValue")
  }
  fun addMoEngageEvent(eventName: String, properties: EventParams) {
    try {
      // The event is sent before the log text is built, so if tracking throws, neither log line is
      // written.
      MoEAnalyticsHelper.trackEvent(App.INSTANCE.applicationContext, eventName, properties)
      val appLogger = AppLogger.instance
      val stringppend = StringBuilder()
      stringppend.append("SFM MoEngageSdkHelper.addMoEngageEvent() , EventName: ").append(eventName)
        .append(", DeviceInfo: ").append(
          AppUtils.instance.getDeviceInfo()
        ).append(",, UniqueAndroidId: ").append(AppPreferences.instance.getString("user_id"))

      appLogger.error(stringppend.toString())


      appLogger.debug("MoEngageSdkHelper", "SFM MoEngageSdkHelper.addMoEvent() event send")
    } catch (e: Exception) {
      e.printStackTrace()
    }


  }
  /**
   * Makes the same call as setUserIdentity, so the name becomes the unique id. setUserDisplayName
   * is the method that sets the user name attribute.
   */
  fun setUserName(name: String) {
    try {
      MoEAnalyticsHelper.setUniqueId(App.INSTANCE.applicationContext, name);
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  fun setUserEmail(emailId: String) {
    try {
      // One email value is stored both as the email attribute and as the alias.
      MoEAnalyticsHelper.setEmailId(App.INSTANCE.applicationContext, emailId);
      MoEAnalyticsHelper.setAlias(App.INSTANCE.applicationContext, emailId);
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  fun setUserIdentity(name: String) {
    try {
      MoEAnalyticsHelper.setUniqueId(App.INSTANCE.applicationContext, name);
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  fun setUserDisplayName(name: String) {
    try {
      MoEAnalyticsHelper.setUserName(App.INSTANCE.applicationContext, name);
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  fun setUserPhoneNumber(number: String) {
    try {
      MoEAnalyticsHelper.setMobileNumber(App.INSTANCE.applicationContext, number);
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }
  /**
   * This alias and the two below it delegate without extra logic, so any change to the target
   * methods also applies here.
   */
  fun setEmail(emailId: String) = setUserEmail(emailId)

  fun setFullName(name: String) = setUserDisplayName(name)

  fun setPhoneNumber(number: String) = setUserPhoneNumber(number)

  fun setCountryCode(countryCode: String) {
    try {
      // The country code is stored as a custom user attribute under the literal key "countryCode".
      MoEAnalyticsHelper.setUserAttribute(App.INSTANCE.applicationContext, "countryCode", countryCode)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Has the same effect as addMoEngageEvent, including its logging and exception swallowing.
   */
  fun trackEvent(eventName: String, properties: EventParams) = addMoEngageEvent(eventName, properties)
}
