/*
 * Shared cached thread pool, created lazily on first use, plus a Handler posting to the main
 * looper.
 */
package app.sdk

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Thread pool and main-thread handler.
 */
object AppExecutors {

    val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    val mainHandler = Handler(Looper.getMainLooper())
}
