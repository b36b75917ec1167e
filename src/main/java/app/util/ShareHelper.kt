/*
 * Captures a view as a bitmap and saves it to a file through AppUtils. The file and some text are
 * then shared with other apps through an ACTION_SEND intent carrying a FileProvider URI.
 */
package app.util

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import app.base.BaseActivity
import java.io.File

class ShareHelper(private val context: BaseActivity) {

    fun captureView(v: View): Bitmap {
        // Uses the view's current size, so the view must already be laid out; a zero width or
        // height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(v.width, v.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        return bitmap
    }

    fun saveBitmapToFile(bitmap: Bitmap): File {
        val tempUri = AppUtils.instance.saveBitmap(context, bitmap, 100)
        val tempPath = AppUtils.instance.getFilePath(context, tempUri)
        // Throws NullPointerException when AppUtils cannot resolve a path for the saved image.
        return File(tempPath!!)
    }


    fun shareImage(file: File?, sharingText: String) {
        val uri: Uri?
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        if (file != null)
            // The authority must match a FileProvider declared in the manifest. With a null file,
            // only the text is sent.
            uri = FileProvider.getUriForFile(context, "com.ixralix.iot.provider", file)
        else
            uri = null
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_TEXT, sharingText)
        context.startActivity(intent)
    }


}
