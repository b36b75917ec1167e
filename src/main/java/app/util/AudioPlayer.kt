/*
 * Plays audio files from an app-specific folder under the external DCIM directory through one
 * shared MediaPlayer. play either resumes the existing player or builds a new one that prepares
 * asynchronously. The isPreparing and isPlaying flags make a play call during preparation return
 * without effect. pause and stop act on the same player, and stop releases it so the next play
 * starts fresh.
 */
package app.util

import android.content.Context
import android.media.MediaPlayer
import android.os.Environment
import listener.ItemAction
import listener.ItemActionListener
import java.io.File

object AudioPlayer {

    private var mediaPlayer: MediaPlayer?=null
    private var isPlaying = false
    private var isPreparing = false

    fun audioExists( context: Context,audioName: String): Boolean {
        val folder = context.getExternalFilesDir(Environment.DIRECTORY_DCIM).toString() + "/QuboGo/Audio"
        val pathAudio = File(folder, audioName)
        return pathAudio.exists()
    }

    fun pause(){
        if (mediaPlayer != null && isPlaying) {
            isPlaying = false
            mediaPlayer?.pause()
            AppLogger.error("recStatemediaPlayer?.pause()")
        }
    }

    fun play(context: Context,audioName: String,rootCallback:  ItemActionListener) {
        // A missing file only shows a toast and leaves the current player as it is.
        if (audioExists(context,audioName)) {
            val folder = context.getExternalFilesDir(Environment.DIRECTORY_DCIM).toString() + "/QuboGo/Audio"
            val pathAudio = File(folder, audioName)

            // A paused player is resumed as it is, without reading audioName. Playing a different
            // file requires stop first.
            if (mediaPlayer != null && !isPlaying) {
                if (isPreparing) return
                AppLogger.error("recStatemediaPlayer?.start()")
                mediaPlayer?.start()
                isPlaying = true
            } else {
                // Reached when no player exists or one is already playing. The old player is
                // released and the given file replaces it.
                AppLogger.error("recStatemp.start()")
                mediaPlayer?.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(pathAudio.absolutePath)
                isPreparing = true
                mediaPlayer?.prepareAsync()
                mediaPlayer?.setOnPreparedListener { mp ->
                    isPreparing = false
                    mp.start()
                    isPlaying = true
                }
                // Clearing isPlaying here lets the next play call take the resume branch on this
                // finished player instead of building a new one.
                mediaPlayer?.setOnCompletionListener { mp ->
                    isPlaying = false
                    rootCallback.onAction(ItemAction.PLAY_COMPLETE)

                }

            }
        } else {
            AppUtils.showToast("file is not found")
        }
    }

    fun stop(){
        if (mediaPlayer != null) {
            isPlaying = false
            isPreparing = false
            mediaPlayer?.stop();
            mediaPlayer?.release()
            mediaPlayer = null
            AppLogger.error("recStatemediaPlayer?.stop()")
        }
    }


}
