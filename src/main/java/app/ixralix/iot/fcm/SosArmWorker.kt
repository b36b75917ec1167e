/*
 * A WorkManager worker that opens SosDetectedActivity in a new task, passes on the device id from
 * its input data, and always reports success.
 */
package app.ixralix.iot.fcm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import app.base.AppConfig
import app.ixralix.iot.ui.sos.SosDetectedActivity

class SosArmWorker(
    private val mContext: Context,
    workerParams: WorkerParameters
) : Worker(mContext, workerParams) {

    override fun doWork(): Result {

        // If the key is missing this is null; the null is still put in the bundle and the activity
        // still starts.
        val deviceUuid = inputData.getString(AppConfig.deviceUuidKey.toString())

        val bundle: Bundle = Bundle()
        bundle.putString(AppConfig.deviceUuidKey, deviceUuid)


            val intent = Intent(applicationContext, SosDetectedActivity::class.java)
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtras(bundle)
            applicationContext.startActivity(intent)


        Log.i("TTT", "called worker")

        return Result.success()
    }
}
