package app.util

import com.google.gson.Gson
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import app.ixralix.iot.base.App
import app.ixralix.iot.model.GetVoiceMonitoringNumber
import app.ixralix.iot.model.commissiondevice.Devices
import app.ixralix.iot.model.tracker.ContactInfo
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.res.ColorRes
import app.res.DrawableIds
import app.res.RawIds
import app.res.ResourceIds
import app.res.StringRes
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.TimeZone
import java.util.regex.Pattern

object AppUtils {

    /**
     * Returns the object itself, so AppUtils.instance and AppUtils refer to the same singleton and
     * share the same decimalFormat.
     */
    val instance: AppUtils get() = this

    /**
     * The JVM getter is renamed because the default getter name would clash with the
     * getDecimalFormat() function below. The pattern "##.#" keeps at most one fractional digit and
     * drops a trailing zero, so 1.5 prints "1.5" and 2.0 prints "2".
     */
    @get:JvmName("decimalFormatValue")
    val decimalFormat = DecimalFormat("##.#")

    /**
     * Used only as the delayed callback of disableTemporarily.
     */
    private fun enableView(view: View) {
        view.isEnabled = true
    }

    /**
     * Maps a two letter country code to its regional indicator symbols.
     */
    fun toFlagEmoji(countryCode: String): String {
        // Each letter is shifted by its distance from 'A' into the regional indicator block
        // starting at 0x1F1E6. For example 'U' (0x55) becomes 0x1F1E6 + 0x14 = 0x1F1FA. Only
        // uppercase A–Z land in that block, and a string shorter than two characters throws
        // StringIndexOutOfBoundsException.
        val firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6
        val secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6
        return String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
    }

    /**
     * A null or empty text opens no chooser and only shows a toast. Otherwise a plain-text
     * ACTION_SEND intent is wrapped in a chooser, so the user always picks the target app.
     */
    fun shareText(text: String?, activity: BaseActivity) {
        if (!TextUtils.isEmpty(text)) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            sendIntent.type = "text/plain"
            activity.startActivity(Intent.createChooser(sendIntent, "Share via"))
        } else {
            showToast("Share url can be empty")
        }
    }

    /**
     * Opens this app's system details page through a "package:" URI built from the context's
     * package name. Any failure to start it is printed and swallowed, so callers get no signal.
     */
    fun openAppSettings(context: Context) {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Open play store
     *
     * @param context Context
     */
    fun openPlayStore(context: Context) {
        // packageId is assigned before the first startActivity, so the https fallback in the catch
        // still has the real package name. Only ActivityNotFoundException triggers the fallback. A
        // failure of the fallback itself is not caught.
        var packageId = ""
        try {
            packageId = context.packageName
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageId")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageId")))
        }
    }
    /**
     * The link is opened only if the messaging app's package is found by isPackageInstalled. num
     * is appended to the query string as given, with a fixed "Hi" message. Otherwise only a toast
     * is shown.
     */
    fun openWhatsappChat(num:String,activity: BaseActivity) {
        if (isPackageInstalled("com.whatsapp", activity)) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "https://api.whatsapp.com/send?phone=" + num
                                + "&text=" + "Hi"
                    )
                )
            )
        } else {
            showToast("Install Whatsapp to use the support.")
        }
    }

    /**
     * A null view is ignored. The view is disabled now and re-enabled 800 ms later through a
     * runnable posted on the view's own handler. Each call posts its own re-enable, so two taps
     * 500 ms apart re-enable at 800 ms after the first tap.
     */
    fun disableTemporarily(v: View?) {
        if (v == null) return
        v.isEnabled = false
        v.postDelayed({ enableView(v) }, 800)
    }

    /**
     * Reads a JSON asset into Devices. Every failure ends in a possibly shorter list, never an
     * exception. A null path, missing file or bad JSON gives an empty list. A root without
     * "devices" also gives an empty list. An entry missing any of the five string keys stops the
     * loop and keeps only the entries added before it.
     */
    fun loadDevices(strPath: String?, context: Context): ArrayList<Devices> {
        val devices = ArrayList<Devices>()
        val repository = Gson()
        try {
            val builder = StringBuilder()
            var stream: InputStream? = null
            var streamReader: InputStreamReader? = null
            var bufferReader: BufferedReader? = null
            try {
                // strPath!! throws inside the inner try when the path is null. That leaves builder
                // empty, and parsing "" then fails in the outer catch.
                stream = context.resources.assets.open(strPath!!, AssetManager.ACCESS_RANDOM)
                streamReader = InputStreamReader(stream)
                bufferReader = BufferedReader(streamReader)

                // Lines are appended without their line breaks, which JSON tolerates between
                // tokens.
                var strLine: String? = bufferReader.readLine()

                while (strLine != null) {
                    builder.append(strLine)
                    strLine = bufferReader.readLine()
                }
            } catch (e: Exception) {
                e.message
            } finally {
                try {
                    streamReader?.close()
                    stream?.close()
                    bufferReader?.close()
                } catch (e: Exception) {
                    e.message
                }
            }

            // A partial read from the inner catch still reaches this point. In that case the JSON
            // is usually invalid and the outer catch returns whatever was collected, which is
            // empty.
            val deviceRoot = JSONObject(builder.toString())
            if (deviceRoot.has("devices")) {
                val jsonArray = deviceRoot.getJSONArray("devices")
                // Entries are read by index in array order, so the list keeps the asset's order.
                for (i in 0 until jsonArray.length()) {
                    val device = jsonArray.getJSONObject(i)
                    devices.add(Devices(
                            device.getString("name"),
                            device.getString("displayName"),
                            device.getString("image"),
                            device.getString("model"),
                            device.getString("type")
                    ))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return devices
    }

    /**
     * The string is parsed as UTC using the default-locale pattern inputDateFormat. A null, empty
     * or unparseable string leaves theDate null, and the final !! then throws NullPointerException
     * instead of returning.
     */
    fun parseUtcDate(strDate: String?, inputDateFormat: String?, outputDateFormat: String?): Date {
        var theDate: Date? = null
        try {
            if (!TextUtils.isEmpty(strDate)) {
                val utcFormat = SimpleDateFormat(inputDateFormat)
                utcFormat.timeZone = TimeZone.getTimeZone("UTC")
                val localFormat = SimpleDateFormat(outputDateFormat)
                theDate = utcFormat.parse(strDate)
                val localTime = localFormat.format(Objects.requireNonNull(theDate))
            }
        } catch (ignored: Exception) {
        }

        // This is the only place an exception can escape parseUtcDate, since every parse error
        // above is swallowed.
        return theDate!!
    }

    /**
     * Parses strDate as UTC and formats it with outputDateFormat in the device's default time
     * zone. Both patterns use English month and day names. Empty, null or unparseable input gives
     * "" instead of throwing. Example: "10:00" parsed with "HH:mm" in UTC prints "15:30" for a
     * device at UTC+5:30.
     */
    fun formatUtcDate(strDate: String?, inputDateFormat: String?, outputDateFormat: String?): String {
        try {
            if (!TextUtils.isEmpty(strDate)) {
                val utcFormat = SimpleDateFormat(inputDateFormat, Locale.ENGLISH)
                utcFormat.timeZone = TimeZone.getTimeZone("UTC")
                val localFormat = SimpleDateFormat(outputDateFormat, Locale.ENGLISH)
                val theDate = utcFormat.parse(strDate)
                return localFormat.format(Objects.requireNonNull(theDate))
            }
        } catch (ignored: Exception) {
        }

        return ""
    }

    /**
     * Only outputDateFormat and the default time zone shape the result. A null date makes
     * requireNonNull throw, and the catch turns that into "".
     */
    fun formatDate(sDate: Date?, inputDateFormat: String?, outputDateFormat: String?): String {
        try {
            val utcFormat = SimpleDateFormat(inputDateFormat, Locale.ENGLISH)
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            val localFormat = SimpleDateFormat(outputDateFormat, Locale.ENGLISH)
            // Formatting uses the device's default time zone, not UTC.
            return localFormat.format(Objects.requireNonNull(sDate))
        } catch (ignored: Exception) {
        }

        return ""
    }

    /**
     * Parse local date.
     *
     * @param strDate          Date string
     * @param inputDateFormat  Date input format pattern
     * @param outputDateFormat Date output format pattern
     * @return Date object
     */
    fun parseLocalDate(strDate: String?, inputDateFormat: String?, outputDateFormat: String?): Date {
        // Same flow as parseUtcDate, but the input is read in the device's default time zone.
        // Empty or unparseable input still ends in a NullPointerException from the final !!.
        var theDate: Date? = null
        try {
            if (!TextUtils.isEmpty(strDate)) {
                val utcFormat = SimpleDateFormat(inputDateFormat)
                // Looking the zone up by the default zone's id gives the same zone the formatter
                // would use anyway.
                utcFormat.timeZone = TimeZone.getTimeZone(TimeZone.getDefault().id)
                val localFormat = SimpleDateFormat(outputDateFormat)
                theDate = utcFormat.parse(strDate)
                val localTime = localFormat.format(Objects.requireNonNull(theDate))
            }
        } catch (ignored: Exception) {
        }

        return theDate!!
    }

    /**
     * Posts a notification on channel "1" with id 1, so each call replaces the previously shown
     * one. The picture is fetched synchronously on the calling thread before the notification is
     * built.
     */
    fun showNotification(title: String?, text: String?, bigPicture: String, intent: Intent?) {

        val mNotifyMgr = App.INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel is created on every call. For an id that already exists, Android keeps the
        // channel's existing importance and only updates its name.
        mNotifyMgr.createNotificationChannel(
                NotificationChannel(
                        "1",
                        App.INSTANCE.getString(StringRes.generalChannelName),
                        NotificationManager.IMPORTANCE_HIGH
                )
        )

        var bitmap: Bitmap?
        try {
            // An empty bigPicture makes URL throw MalformedURLException, which is an IOException,
            // so bitmap becomes null. The isEmpty check below then picks the plain layout.
            val url = URL(bigPicture)
            val connection = url.openConnection()
            val inputStream = connection.getInputStream()
            bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            println(e)
            bitmap = null
        }

        // Android 12 (API 31) and later require an explicit mutability flag on PendingIntent.
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the newest intent's.
        val pendingIntent = if (Build.VERSION.SDK_INT >= 31) {
            PendingIntent.getActivity(App.INSTANCE, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(App.INSTANCE, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // The check is on the URL string, not on the download result. A non-empty URL that failed
        // to load still takes the big-picture branch, with a null bitmap.
        if (bigPicture.isEmpty()) {
            val mBuilder = NotificationCompat.Builder(App.INSTANCE, "1")
                    .setSmallIcon(DrawableIds.notificationIcon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(pendingIntent).setAutoCancel(true)
            val notification = mBuilder.build()
            mNotifyMgr.notify(1, notification)
        } else {
            // bigLargeIcon(null) hides the large icon while the notification is expanded, so only
            // the big picture shows.
            val mBuilder = NotificationCompat.Builder(App.INSTANCE, "1")
                    .setSmallIcon(DrawableIds.notificationIcon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setLargeIcon(bitmap)
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null as Bitmap?))
                    .setContentIntent(pendingIntent).setAutoCancel(true)
            val notification = mBuilder.build()
            mNotifyMgr.notify(1, notification)
        }
    }


    /**
     * The audio string selects one of three channels, each with its own sound. Android fixes a
     * channel's sound and vibration when the channel is first created. Later calls with the same
     * channel id do not change them; they only update the name.
     */
    fun showSoundNotification(
        text: String?,
        title: String,
        notificationIntent: Intent,
        audio: String
    ) {

        var defaultSound: Uri
        var notificationBuilder:Notification.Builder


        // "sosaudio" is tested first, so a value containing both markers takes the SOS channel.
        // The same order is repeated below, so the sound and the channel always match.
        if(audio.isNotEmpty() && audio.contains("sosaudio")){
           defaultSound = Uri.parse("android.resource://" +App.INSTANCE.packageName + "/" + RawIds.sosSound)
           notificationBuilder = Notification.Builder(App.INSTANCE, "fcm_sos_channel")
        }
        else if(audio.isNotEmpty() && audio.contains("armaudio")){
            defaultSound = Uri.parse("android.resource://" +App.INSTANCE.packageName + "/" + RawIds.armSound)
            notificationBuilder = Notification.Builder(App.INSTANCE, "fcm_arm_channel")
        }
        else{
            defaultSound = Uri.parse("content://settings/system/notification_sound")
            notificationBuilder = Notification.Builder(App.INSTANCE, "fcm_default_channel")
        }





        val notificationManager = App.INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The back stack is built from DashboardActivity's declared parent chain, followed by
        // notificationIntent. Pressing back from the opened screen therefore returns through that
        // chain.
        val stackBuilder = TaskStackBuilder.create(App.INSTANCE)
        stackBuilder.addParentStack(DashboardActivity::class.java)
        stackBuilder.addNextIntent(notificationIntent)
        // All three channels share request code 1000 with FLAG_UPDATE_CURRENT. A newer
        // notification's intent replaces the extras used by older ones still on screen.
        val resultPendingIntent = stackBuilder.getPendingIntent(1000,PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // setFullScreenIntent lets the alert launch its screen directly when the device is locked,
        // where the system permits it.
        notificationBuilder
            .setSmallIcon(DrawableIds.notificationIcon)
            .setContentText(text)
            .setContentTitle(title)
            .setColor(App.INSTANCE.getColor(ColorRes.notificationColor))
            .setAutoCancel(true).setTicker(App.INSTANCE.resources.getString(StringRes.alertChannelName)).setContentIntent(resultPendingIntent).setFullScreenIntent(resultPendingIntent, true)
        notificationBuilder.setAutoCancel(true)


        // Only the channel matching the branch chosen above is created and assigned. Builder
        // fields set earlier are shared by all three cases.
        if(audio.isNotEmpty() && audio.contains("sosaudio")) {
            val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

            val sosNotificationChannel = NotificationChannel(
                "fcm_sos_channel",
                App.INSTANCE.getString(StringRes.alertChannelName),
                NotificationManager.IMPORTANCE_HIGH
            )
            sosNotificationChannel.enableLights(true)
            sosNotificationChannel.lightColor = Color.RED
            sosNotificationChannel.setSound(defaultSound, audioAttributes)
            notificationManager.createNotificationChannel(sosNotificationChannel)
            notificationBuilder.setChannelId("fcm_sos_channel")
            notificationManager.createNotificationChannel(sosNotificationChannel)
            val sosNotification = notificationBuilder.build()
            // The id is the current time in milliseconds cut to an Int. Calls in different
            // milliseconds get different ids, so alerts stack instead of replacing each other.
            notificationManager.notify(System.currentTimeMillis().toInt(), sosNotification)


        }
        else if(audio.isNotEmpty() && audio.contains("armaudio")) {
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            val armNotificationChannel = NotificationChannel(
                "fcm_arm_channel",
                App.INSTANCE.getString(StringRes.alertChannelName),
                NotificationManager.IMPORTANCE_HIGH
            )
            armNotificationChannel.enableLights(true)
            armNotificationChannel.lightColor = Color.RED
            armNotificationChannel.setSound(defaultSound, audioAttributes)
            notificationManager.createNotificationChannel(armNotificationChannel)
            notificationBuilder.setChannelId("fcm_arm_channel")
            notificationManager.createNotificationChannel(armNotificationChannel)
            val armNotification = notificationBuilder.build()
            notificationManager.notify(System.currentTimeMillis().toInt(), armNotification)
        }else {
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            val armNotificationChannel = NotificationChannel(
                "fcm_default_channel",
                App.INSTANCE.getString(StringRes.alertChannelName),
                NotificationManager.IMPORTANCE_HIGH
            )
            armNotificationChannel.enableLights(true)
            armNotificationChannel.lightColor = Color.RED
            armNotificationChannel.enableVibration(true)
            // In a vibration pattern the first value is a delay and the rest alternate between on
            // and off durations, in milliseconds.
            armNotificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            armNotificationChannel.setSound(defaultSound, audioAttributes)
            notificationManager.createNotificationChannel(armNotificationChannel)
            notificationBuilder.setChannelId("fcm_default_channel")
            notificationManager.createNotificationChannel(armNotificationChannel)
            val armNotification = notificationBuilder.build()
            notificationManager.notify(System.currentTimeMillis().toInt(), armNotification)
        }

    }


    /**
     * Show toast message
     *
     * @param message Message
     */
    fun showToast(message: String?) {
        // Null or empty messages are dropped silently. The toast uses the application context, so
        // it works without an activity.
        if (!TextUtils.isEmpty(message))
            Toast.makeText(App.INSTANCE, message, Toast.LENGTH_LONG).show()
    }

    /**
     * From Android 9 (API 28) it decodes through ImageDecoder, and earlier through MediaStore. Any
     * decode or permission error is printed and gives null.
     */
    fun loadBitmap(context: Context, uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(context.contentResolver, uri)
                ImageDecoder.decodeBitmap(source)
            } else {
                MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * The calendar uses the default time zone and locale, so its fields reflect local time.
     */
    fun toCalendar(strDate: Date): Calendar {
        val cal = Calendar.getInstance()
        cal.time = strDate
        return cal
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that maps to false.
     * From Android 11, a package not visible to this app under package-visibility rules also reads
     * as absent.
     */
    fun isPackageInstalled(uri: String, activity: BaseActivity): Boolean {
        val pm = activity.packageManager
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

    }

    /**
     * Null or empty input gives null. An unparseable string only prints the error and returns a
     * calendar still holding the current time. SimpleDateFormat is lenient by default, so
     * out-of-range days roll into the next month instead of failing.
     */
    fun parseCalendar(strDate: String?): Calendar? {
        if (strDate == null || strDate.isEmpty()) return null
        val format = SimpleDateFormat("dd-MM-yyyy")
        val cal = Calendar.getInstance()

        try {
            val date = format.parse(strDate)
            cal.time = date
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return cal
    }

    /**
     * Get app version code
     *
     * @return App version code
     */
    fun getVersionCode(): Int {
        // From API 28 the long version code is cut to Int, keeping its low 32 bits. Any lookup
        // failure returns the fixed fallback 5.
        try {
            val packageInfo = App.INSTANCE.packageManager
                    .getPackageInfo(App.INSTANCE.packageName, 0)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 5
        }

    }

    /**
     * Get color
     *
     * @param resId Resource id of color
     * @return Color value
     */
    fun getColor2(resId: Int): Int {
        // Resolves the color with the application context, so the app theme applies rather than an
        // activity theme.
        return ContextCompat.getColor(App.INSTANCE, resId)
    }

    fun getColorStateList(resId: Int): ColorStateList? {
        return ContextCompat.getColorStateList(App.INSTANCE, resId)
    }

    /**
     * Get country code
     *
     * @param context Context
     * @return Country code
     */
    fun getCountryCode(context: Context): String? {
        // The network country ISO is upper-cased with the default locale. It can be empty, for
        // example with no cellular network, and is then returned as an empty string.
        try {
            val tm = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return tm.networkCountryIso.uppercase(Locale.getDefault())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only after an exception. It returns the locale's country display name rather
        // than a two-letter code.
        return context.resources.configuration.locale.displayCountry
    }

    /**
     * Formats in UTC, and milliseconds are always written as the literal ".000". The result is
     * never null despite the nullable return type.
     */
    fun formatIsoDate(sDate: Date): String? {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'")
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(sDate)
    }

    /**
     * Get device info
     *
     * @return Device info
     */
    fun getDeviceInfo(): String {
        // Values are joined with '|' in the order manufacturer, model, product. A value that
        // itself contains '|' would make the string ambiguous to split.
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        val product = Build.PRODUCT

        AppLogger.debug("UserManager", "Model: $model, Manufacturer: $manufacturer, Product: $product")
        return "${manufacturer}|${model}|${product}"
    }

    fun getDecimalFormat(): DecimalFormat {
        return decimalFormat
    }

    fun getDrawable(id: Int): Drawable? {
        return ContextCompat.getDrawable(App.INSTANCE, id)
    }

    /**
     * Returns the length in milliseconds. MediaPlayer.create returns null for a file it cannot
     * open, and the resulting exception is caught and gives 0.
     */
    fun getAudioDuration(fileName:String):Long {
        try {
            var uri = Uri.parse(fileName)
            var mp = MediaPlayer.create(App.INSTANCE, uri)
            // getDuration can return -1 when the length is unknown. addAudioToMedia treats that
            // the same as 0.
            var d = mp.duration
            mp.reset()
            mp.release()

            return d.toLong()
        } catch (e:Exception) {
            e.printStackTrace()
            return 0
        }

    }

    /**
     * Gives a short elapsed-time label from the largest non-zero unit, with no rounding up. The
     * input must match the UTC pattern with milliseconds.
     */
    fun timeAgo(dateTime: String?): String{
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        var dateOld: Date? = null
        var dateNew: Date? = null

        try {
            dateOld = simpleDateFormat.parse(dateTime)
            dateNew = simpleDateFormat.parse(simpleDateFormat.format(Date()))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // An unparseable dateTime leaves dateOld null and gives "". A future dateTime gives a
        // negative diff and output such as "-5m".
        if (dateOld == null) return ""
        // "Now" is formatted and re-parsed with the same pattern, so both dates use one formatter.
        val diff = dateNew!!.time - dateOld.time

        val ONE_SECOND = 1000

        // Seconds and minutes are remainders within their unit. Hours and days are totals.
        // Example: a diff of 3,725,000 ms gives second 5, minute 2, hour 1, day 0, so the result
        // is "1h".
        var second = ((diff / ONE_SECOND) % 60).toInt()
        var minute = ((diff / ONE_SECOND / 60) % 60).toInt()
        var hour = (diff / ONE_SECOND / 3600).toInt()
        // Days are tested first, so hour being a total never shows. For 90,061,000 ms, hour is 25
        // and day is 1, so the result is "1d".
        var day = (diff / ONE_SECOND / 3600 / 24).toInt()
        AppLogger.error("date"+dateOld+"----"+dateNew)


        // A diff under one second gives "0s".
        if(day != 0){
            return "$day"+"d"
        } else if(hour != 0){
            return "$hour"+"h"
        } else if (minute != 0){
            return "$minute"+"m"
        } else {
            return "$second"+"s"
        }

    }

    /**
     * The image goes into MediaStore through insertImage with a title of "IMG_" plus the current
     * Date's text. The returned path is parsed into a content Uri.
     */
    fun saveBitmap(inContext: Context, inImage:Bitmap, quality:Int):Uri {
        var bytes:ByteArrayOutputStream = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.PNG, quality, bytes)
        var path =
        MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_"+ Calendar.getInstance().getTime(), null)
        return Uri.parse(path)
    }

    /**
     * The extension is taken from the file URI, lower-cased and looked up in MimeTypeMap. An
     * unknown extension gives the text "null" because toString is applied to a null result.
     */
    fun getMimeType(filePath: String?):String {
        val uri = Uri.fromFile(File(filePath))
        val mimeTypeMap = MimeTypeMap.getSingleton()
        var extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        extension = extension.lowercase(Locale.ROOT)
        if (extension.contains(".")) {
            extension = extension.substring(extension.lastIndexOf("."))
        }
        return mimeTypeMap.getMimeTypeFromExtension(extension).toString()
    }

    /**
     * Reads the "_data" column from the first row. The cursor is closed by use even when the read
     * throws. A null uri or a null cursor throws through !!.
     */
    fun getFilePath(inContext: Context, uri: Uri?): String? {
        var cursor:Cursor = inContext.getContentResolver().query(uri!!, null, null, null, null)!!
        cursor.moveToFirst()
        return cursor.use { it.getString(it.getColumnIndex("_data")) }
    }

    /**
     * Only the first row of the picked contact is read. If it has phone numbers, every number of
     * that contact id is collected from the phone table. An empty cursor gives an empty list.
     */
    fun getContacts(activity: BaseActivity, uri: Uri): ArrayList<ContactInfo>{
        val arrPhoneNumbers: ArrayList<ContactInfo> = ArrayList()

        val c = activity.contentResolver.query(uri, null, null, null, null)!!
        if (c.moveToFirst()) {
            val id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID))
            val name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            val hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
            // HAS_PHONE_NUMBER is "1" or "0". A null value would make toInt throw.
            if (hasPhone.toInt() == 1) {
                val cursorPhone = activity.contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                        null,
                        null
                )
                while (cursorPhone!!.moveToNext())
                {
                    var first = cursorPhone.getString(
                            cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    )
                    // Duplicates are skipped through ContactInfo's equals, so the same number
                    // stored twice is added once.
                    if (!arrPhoneNumbers.contains(ContactInfo(name, first, ""))) {
                        arrPhoneNumbers.add(ContactInfo(name, first, ""))
                    }
                }
                cursorPhone.close()
            }
        }
        c.close()
        return arrPhoneNumbers
    }

    /**
     * Renders a layout into a bitmap. The text must be set before measuring so the size fits it,
     * and layout must happen before draw so the view draws at that size.
     */
    fun createMarkerDrawable(activity: BaseActivity, thumbView: View, markerCount: Int, append: String): Drawable {
        val tvMarkerCount = thumbView.findViewById<TextView>(ResourceIds.tvMarkerCount)!!

        tvMarkerCount.text = markerCount.toString() + append
        // UNSPECIFIED lets the view take its natural size.
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        // A view that measures to zero width or height makes createBitmap throw
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(thumbView.measuredWidth, thumbView.measuredHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)

        thumbView.layout(0, 0, thumbView.measuredWidth, thumbView.measuredHeight)
        thumbView.draw(canvas)


        return BitmapDrawable(activity.resources, bitmap)
    }

    /**
     * Same rendering as createMarkerDrawable, with one difference in the label. Values of 1000 and
     * above are shown in kilometres through decimalFormat, and append is not used for them.
     */
    fun createDistanceMarkerDrawable(activity: BaseActivity, thumbView: View, markerCount: Int, append: String): Drawable {
        val tvMarkerCount = thumbView.findViewById<TextView>(ResourceIds.tvMarkerCount)!!

        // For 1500 the label is "1.5 km", for 12345 it is "12.3 km", and for 999 it is "999" plus
        // append.
        if (markerCount >= 1000) {
            tvMarkerCount.text = String.format("%s km", decimalFormat.format(markerCount.toFloat() / 1000))
        } else {
            tvMarkerCount.text = markerCount.toString() + append
        }

        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        val bitmap = Bitmap.createBitmap(thumbView.measuredWidth, thumbView.measuredHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)

        thumbView.layout(0, 0, thumbView.measuredWidth, thumbView.measuredHeight)
        thumbView.draw(canvas)


        return BitmapDrawable(activity.resources, bitmap)
    }

    /**
     * Replaces the characters at fixed positions with fixed digits.
     */
    fun formatConfirmation(datConfirm: String):String {
        // Overwrites indices 11, 12, 14, 15, 17 and 18 with "2", "3", "5", "9", "5" and "9". All
        // other characters stay as they are. The input must be at least 19 characters, or
        // substring throws StringIndexOutOfBoundsException.
        var result:String = datConfirm.substring(0, 11) + "2" + datConfirm.substring(12)
        result = result.substring(0, 12) + "3" + result.substring(13)
        result = result.substring(0, 14) + "5" + result.substring(15)
        result = result.substring(0, 15) + "9" + result.substring(16)
        result = result.substring(0, 17) + "5" + result.substring(18)
        result = result.substring(0, 18) + "9" + result.substring(19)
        return result
    }

    /**
     * Builds a JSON object with the four inputs and a fixed "source" of "ANDROID", then
     * Base64-encodes its UTF-8 bytes. A JSON error gives "" instead of null.
     */
    fun encodeCredentials(accessToken: String?, username: String?, password: String?, id: String?):String? {
        try {
            val credentialsJson = JSONObject()
            credentialsJson.put("accessToken", accessToken)
            credentialsJson.put("password", password)
            credentialsJson.put("username", username)
            credentialsJson.put("system", id)
            credentialsJson.put("source", "ANDROID")
            var credentialsString:String = credentialsJson.toString()
            var decod:ByteArray = credentialsString.toByteArray(Charsets.UTF_8)
            // The output is one line with '-' and '_' in place of '+' and '/', and padding is kept.
            return Base64.encodeToString(decod, Base64.NO_WRAP or Base64.URL_SAFE)
        } catch (e:JSONException) {
            return ""
        }
    }

    /**
     * Mirrors getContacts, but fills GetVoiceMonitoringNumber items. Duplicates are detected
     * through that type's equals.
     */
    fun getVoiceMonitoringContacts(activity: BaseActivity, uri: Uri): ArrayList<GetVoiceMonitoringNumber> {
        val arrPhoneNumbers: ArrayList<GetVoiceMonitoringNumber> = ArrayList()

        val c = activity.contentResolver.query(uri, null, null, null, null)!!
        if (c.moveToFirst()) {
            val id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID))
            val name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            val hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
            if (hasPhone.toInt() == 1) {
                val cursorPhone = activity.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                    null,
                    null
                )
                while (cursorPhone!!.moveToNext())
                {
                    var first = cursorPhone.getString(
                        cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    )
                    if (!arrPhoneNumbers.contains(GetVoiceMonitoringNumber(name, first, ""))) {
                        arrPhoneNumbers.add(GetVoiceMonitoringNumber(name, first, ""))
                    }
                }
                cursorPhone.close()
            }
        }
        c.close()
        return arrPhoneNumbers
    }


    /**
     * From Android 10 (API 29) it asks the media scanner to index the file. Earlier versions
     * insert a MediaStore row directly.
     */
    fun addAudioToMedia(fileName:String, date:Long) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaScannerConnection.scanFile(App.INSTANCE, arrayOf(fileName),
                    null, null);
            } else {
                // A file whose duration reads 0 or less, including unreadable files, is not
                // inserted.
                var audioDuration:Long = getAudioDuration(fileName)
                if (audioDuration > 0) {
                    val values = ContentValues()
                    values.put(MediaStore.Audio.AudioColumns.TITLE, fileName)
                    values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/amr")
                    values.put(MediaStore.Audio.AudioColumns.DURATION, audioDuration)
                    values.put(MediaStore.Audio.AudioColumns.DATA, fileName)
                    // MediaStore reads DATE_ADDED as seconds since the epoch.
                    values.put(MediaStore.Audio.AudioColumns.DATE_ADDED, date)

                    App.INSTANCE.contentResolver.insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                }
            }

    }

    /**
     * A missing active network or a network that is not connected gives false. The no-internet
     * toast appears only when showNoInternet is true.
     */
    fun isNetworkAvailable(showNoInternet: Boolean):Boolean {
        val cm = App.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = Objects.requireNonNull(cm).activeNetworkInfo

        var isNotConnected = activeNetwork == null || !activeNetwork.isConnected

        if (!isNotConnected) {
            return true
        }

        if (showNoInternet) {
            showToast(App.INSTANCE.resources.getString(StringRes.noInternetConnection))
        }

        return false
    }

    /**
     * The password must be at least 8 characters and contain at least one ASCII letter and one
     * digit anywhere. "abcdefg1" passes, while "abcdefgh" and "abc1" fail.
     */
    fun isValidPassword(password: String): Boolean {
        var letter: Pattern = Pattern.compile("[a-zA-Z]")
        var digit: Pattern = Pattern.compile("[0-9]")
        var letterMatch = letter.matcher(password)
        var dig = digit.matcher(password)


        return password.length >= 8 && letterMatch.find() && dig.find()
    }

    fun convertDateFormat(strDate: String?, inputDateFormat: String?, outputDateFormat: String?) =
        formatUtcDate(strDate, inputDateFormat, outputDateFormat)

    fun parseDate(strDate: String?, inputDateFormat: String?, outputDateFormat: String?) =
        parseUtcDate(strDate, inputDateFormat, outputDateFormat)

    /**
     * orEmpty only changes the type to non-null String, since formatIsoDate never returns null.
     */
    fun formatServerTime(sDate: Date) = formatIsoDate(sDate).orEmpty()

    fun convertToServerTime(datConfirm: String) = formatConfirmation(datConfirm)

    /**
     * Thumb drawables use the distance variant, so values of 1000 and above show in kilometres.
     */
    fun createThumbDrawable(activity: BaseActivity, thumbView: View, markerCount: Int, append: String) =
        createDistanceMarkerDrawable(activity, thumbView, markerCount, append)

    fun getActivityDrawable(id: Int) = getDrawable(id)

    fun getActivityColorList(resId: Int) = getColorStateList(resId)

    /**
     * Delegates to getColor2, so colors resolve through the application context.
     */
    fun getColor(resId: Int) = getColor2(resId)

    fun isInternetAvailable(showNoInternet: Boolean) = isNetworkAvailable(showNoInternet)

    fun shareUrl(text: String?, activity: BaseActivity) = shareText(text, activity)

    fun showMessage(message: String?) = showToast(message)

    fun getSelectedContacts(activity: BaseActivity, uri: Uri) = getContacts(activity, uri)

    fun getVoiceSelectedContacts(activity: BaseActivity, uri: Uri) = getVoiceMonitoringContacts(activity, uri)
}
