package app.util

import android.app.Application
import app.ixralix.iot.base.App
import app.ixralix.iot.ui.login.LoginActivity
import app.ixralix.iot.ui.registration.RegistrationActivity
import app.ixralix.iot.ui.splash.SplashActivity
import callback.InAppCallback
import callback.NavigationCallback
import callback.SfmSelfHandledCallback
import com.moengage.core.MoEngage
import icons.AppIcons
import notification.NotificationClickCallback
import notification.NotificationPayloadCallback
import prefs.AppPreferences
import push.PushListener
import r5.e_2

object MoEngageSdkHelper {

  /**
   * Initializes the MoEngage SDK with the app ID, the given activities, notification callbacks and push callbacks.
   */
  fun initializeSdk() {
    // A throw anywhere in this block also skips the callback registration below, so callbacks are
    // set only when the whole chain succeeds.
    try {
      var builder = MoEngage.a_2(
        App.INSTANCE.applicationContext as Application,
        "YOUR_MOENGAGE_APP_ID"
      )
        .c(
          t5.d_2(
            hashSetOf(
              SplashActivity::class.java,
              LoginActivity::class.java,
              RegistrationActivity::class.java,
            )
          )
        )
        .h(r5.a_2.DATA_CENTER_3)
        .d(t5.l_2(AppIcons.notificationIcon, AppIcons.notificationIcon))
        .b(t5.c_2(true))

      MoEngage.b.b(builder.a())

      //set notification callbacks
      var mInAppCallbacks = r5.c_2.a
      mInAppCallbacks.c(NotificationPayloadCallback())
      mInAppCallbacks.e(NotificationClickCallback())

//    set push callback callback listener
      setupPushCallbacks()

      //set self handled call backs listener
      registerCallbacks()
    } catch (e: Exception) {
      // Failures are only printed, so callers of initializeSdk never learn that setup failed.
      e.printStackTrace()
    }

  }
  /**
   * Registers the in‑app callbacks with MoEngage.
   */
  private fun registerCallbacks() {
    // All three in-app callbacks go to this one object.
    val prv = B6.a_2.b.a()
    //Inapp callback
    prv.g(InAppCallback())
    //Navigation Callback
    prv.e(NavigationCallback())
    //self handled inapp callback
    prv.i(SfmSelfHandledCallback())
  }

  /**
   * Sets up push‑notification callbacks, including:
   * - the push listener
   * - an FCM token callback
   */
  private fun setupPushCallbacks() {
    //  Push listener
    s7.b_2.b.a().k(PushListener())
    //  FCM token receiver
    y6.a_2.b.a().c { token ->
      logFcmToken(token)
    }
  }

  /**
   * Logs the FCM token received from MoEngage.
   *
   * @param token The FCM push token object.
   */
  private fun logFcmToken(token: C7.f_2) {
    val tokenValue = token.a()
    // The token value is written at error level each time the callback runs.
    val appLogger = AppLogger.instance
    appLogger.error("SFM MoEngageSdkHelper.setupPushCallbacks() fcm token: $tokenValue")
  }
  /**
   * The event is sent before anything is logged, so if sending throws, nothing is logged.
   */
  fun addMoEngageEvent(eventName: String, properties: e_2) {
    try {
      s5.b_2.a_5.v(App.INSTANCE.applicationContext, eventName, properties)
      val appLogger = AppLogger.instance
      val stringppend = StringBuilder()
      stringppend.append("SFM MoEngageSdkHelper.addMoEngageEvent() , EventName: ").append(eventName)
        .append(", DeviceInfo: ").append(
          AppUtils.instance.getDeviceInfo()
        ).append(",, UniqueAndroidId: ").append(AppPreferences.instance.getString("user_id"))

      // The success line is written at error level.
      appLogger.error(stringppend.toString())


      appLogger.debug("MoEngageSdkHelper", "SFM MoEngageSdkHelper.addMoEvent() event send")
    } catch (e: Exception) {
      e.printStackTrace()
    }


  }
  /**
   * This makes the same call with the same argument as setUserIdentity.
   */
  fun setUserName(name: String) {
    try {
      s5.b_2.a_5.f(App.INSTANCE.applicationContext, name);
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  fun setUserEmail(emailId: String) {
    try {
      // If the first call throws, the second one is skipped.
      s5.b_2.a_5.m(App.INSTANCE.applicationContext, emailId);
      s5.b_2.a_5.d(App.INSTANCE.applicationContext, emailId);
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  fun setUserIdentity(name: String) {
    try {
      s5.b_2.a_5.f(App.INSTANCE.applicationContext, name);
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  fun setUserDisplayName(name: String) {
    try {
      s5.b_2.a_5.t(App.INSTANCE.applicationContext, name);
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  fun setUserPhoneNumber(number: String) {
    try {
      // The number is passed through as given, and any exception is only printed.
      s5.b_2.a_5.k(App.INSTANCE.applicationContext, number);
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }
}
