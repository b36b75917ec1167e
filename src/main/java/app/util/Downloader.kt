/*
 * Downloads a URL with OkHttp into a local file while showing a low-importance progress
 * notification, wrapped in an RxJava Observable. download() defers the work until subscription. At
 * that point writeToFile() runs the blocking request, streams the body through copyWithProgress(),
 * then completes the emitter, or errors it when no usable body came back. After a finished copy
 * the file is passed to AppUtils.addAudioToMedia(). The notification is cancelled whether or not
 * copying succeeded.
 */
package app.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.base.BaseActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import app.res.DrawableIds
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.TimeUnit

class Downloader(private val context: BaseActivity, private val url : String, private val fileName : String) {
    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    private val errorMessage = "File couldn't be downloaded"

    companion object {
        private val channelName: CharSequence = "Verbose WorkManager Notifications"
        private  var channelDescription: String = "Shows notifications whenever work starts"
        private val progressText: CharSequence = "Downloading..."

        /**
         * Runs on the subscribing thread because the request executes synchronously. Exceptions
         * thrown here, such as network failures, reach subscribers as onError through
         * Observable.create.
         */
        private fun writeToFile(downloader: Downloader, emitter: ObservableEmitter<Int>): Any {
            // fileName is used as the full path of the output file.
            val output = File(downloader.fileName)
            val responseBody = downloader.executeRequest(downloader.url)
            if (responseBody != null) {
                responseBody.byteStream().use { inputStream ->
                    FileOutputStream(output).use { outputStream ->
                        val contentLength = responseBody.contentLength()
                        downloader.copyWithProgress(inputStream, outputStream, contentLength)
                    }
                    // Completion is signalled only after the output stream's use block has closed
                    // it.
                    return emitter.onComplete()
                }
            } else {
                return emitter.onError(Throwable(downloader.errorMessage))
            }
        }
    }

    fun download() = Observable.create<Int> {
        writeToFile(this, it)
    }

    private fun executeRequest(s: String): ResponseBody? {
        val request = Request.Builder().url(s).build()
        val response = client.newCall(request).execute()
        // A non-2xx status or a missing body closes the response and yields null, which
        // writeToFile reports as an error.
        return if(response.code in 200 ..299 && response.body != null) {
            response.body
        } else {
            response.close()
            null
        }
    }

    private fun copyWithProgress(inputStream: InputStream, outputStream: OutputStream, contentLength: Long) {
        // read this file by chunk of 8192 bytes
        val data = ByteArray(1024 * 8)
        // The first chunk is read before the notification is set up. The loop writes the pending
        // chunk and reads the next one at the end of each pass, stopping when read returns -1.
        var count = inputStream.read(data)
        var total: Long = 0

        val name: CharSequence = channelName
        val description: String = channelDescription

        // channel only needed on Android Oreo or higher
        val channel = NotificationChannel("VERBOSE_NOTIFICATION", name, NotificationManager.IMPORTANCE_LOW)
        channel.enableVibration(false)

        channel.setSound(null,null)
        channel.description = description

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Create the notification channel with a unique ID
        notificationManager.createNotificationChannel(channel)

        // Uses the channel ID created above and a fixed notification ID of 1, so each progress
        // update replaces the same notification.
        val builder = NotificationCompat.Builder(context, "VERBOSE_NOTIFICATION")
        builder.setSmallIcon(DrawableIds.dba_logo)
            .setContentText(progressText)
            .setContentTitle(fileName)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setVibrate(longArrayOf())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setProgress(100, 0, false)
        val notificationId = 1
        var notificationManagers = NotificationManagerCompat.from(context)
        notificationManagers.notify(notificationId, builder.build())

        try {
        while (count >= 0) {
            outputStream.write(data, 0, count)
            total += count
            count = inputStream.read(data)
            // Gives the percent of the announced length, e.g. 4096 of 16384 bytes gives 25. With
            // an unknown length (zero or less) the bar is set indeterminate instead.
            val percentage = if (contentLength > 0) (total * 100 / contentLength).toInt() else 0

            builder.setProgress(100, percentage, contentLength <= 0)
            notificationManagers.notify(notificationId, builder.build())
        }
        AppUtils.instance.addAudioToMedia(fileName, System.currentTimeMillis())
        } finally {
            notificationManagers.cancel(notificationId)
        }

        outputStream.flush()
        outputStream.close()
        inputStream.close()


    }
}
