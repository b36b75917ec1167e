/*
 * Writes Android logcat entries only while the private enabled flag is true. debug, error and
 * errorTagged build the log tag from the caller's simple class name, method name and line number,
 * read from the current thread's stack trace. If reading the trace throws, they fall back to a
 * fixed tag. log skips the trace lookup and always uses the fixed tag.
 */
package app.util

import android.os.Environment
import android.util.Log

object AppLogger {

    val instance: AppLogger get() = this

    private val logFilePath = Environment.getExternalStorageDirectory().toString() +
            "/IxraLixLog.txt"

    private var enabled = false

    fun debug(tag: String, string: String?,) {
        if (enabled) {
            try {
                // Element 3 is the caller of this logging method
                val stackTraceElement = Thread.currentThread().stackTrace
                var className = stackTraceElement[3].className
                // lastIndexOf returns -1 when there is no dot, so the whole name is kept.
                // "app.util.Foo" becomes "Foo", which gives a tag such as "Foo -- load -- 42".
                className = className.substring(className.lastIndexOf(".") + 1)
                val methodName = stackTraceElement[3].methodName
                val lineNumber = stackTraceElement[3].lineNumber
                val appLogKey = "$className -- $methodName -- $lineNumber"
                Log.d(appLogKey, string!!)
            } catch (e: Exception) {
                Log.d("AppLogger", string!!)
            }
        }
    }

    fun error(string: String?) {
        if (enabled) {
            try {
                val stackTraceElement = Thread.currentThread().stackTrace
                var className = stackTraceElement[3].className
                className = className.substring(className.lastIndexOf(".") + 1)
                val methodName = stackTraceElement[3].methodName
                val lineNumber = stackTraceElement[3].lineNumber

                val appLogKey = "$className -- $methodName -- $lineNumber"
                Log.e(appLogKey, string!!)
            } catch (e: Exception) {
                Log.e("AppLogger", string!!)
            }
        }
    }

    fun errorTagged(tag: String, string: String?) {
        if (enabled) {
            try {
                val stackTraceElement = Thread.currentThread().stackTrace
                var className = stackTraceElement[3].className
                className = className.substring(className.lastIndexOf(".") + 1)
                val methodName = stackTraceElement[3].methodName
                val lineNumber = stackTraceElement[3].lineNumber
              // Unlike the other two methods, here the caller-supplied tag leads the generated
              // tag.
              val appLogKey = "$tag -- $className -- $methodName -- $lineNumber"
              Log.e(appLogKey, string!!)
            } catch (e: Exception) {
                Log.e(tag, string!!)
            }
        }
    }

    fun debug(string: String?) = debug("AppLogger", string)

    fun log(string: String?) {
        // A null message is logged as the text "null" through toString.
        if (enabled) Log.d("AppLogger", string.toString())
    }
}
