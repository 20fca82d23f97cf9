/*
 * Bitmap and image-file helpers: cropping to a rounded square, saving a bitmap to the media store,
 * reading a file's size, re-encoding a file as JPEG in place, and logging an image's size and
 * dimensions. showFileInfos reads the size through sizeOfFile in KB.
 */
package br.com.melmera.socarrao.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {

    fun getRoundedBitmap(bitmap: Bitmap, pixels: Int, color: Int): Bitmap {

        // The output is a square whose side is the smaller dimension; a 200x100 bitmap gives
        // 100x100, drawn from its top-left 100x100 region.
        var width = bitmap.width
        val height = bitmap.height
        if (width > height) {
            width = height
        }
        val output = Bitmap.createBitmap(
                width,
                width, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, width, width)
        val rectF = RectF(rect)
        val roundPx = pixels.toFloat()
        paint.isAntiAlias = true
        // Cleared to transparent so the corners outside the rounded rect stay clear.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        // SRC_IN keeps source pixels only where the rounded rect was painted, scaled by its alpha,
        // so only the alpha of color affects the result.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
        try {
            val bytes = ByteArrayOutputStream()
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            val path = MediaStore.Images.Media.insertImage(
                inContext.contentResolver,
                inImage,
                "Title",
                null
            )
            return Uri.parse(path)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only when an exception was caught above.
        return null
    }

    /**
     * @param format Pode ser: KB ou MB.
     * @return size of file.
     */
    fun sizeOfFile(filePath: String, format: String): Long {
        try {
            val file = File(filePath)
            var length = file.length()
            // Integer division truncates: 1536 bytes give 1 KB and 1.5 MB gives 1 MB, while any
            // other format string returns plain bytes.
            if (format == "KB") length = length / 1024
            else if (format == "MB") length = length / 1024 / 1024
            return length
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun compressImage(
        file: File,
        mBitmap: Bitmap?,
        compressPercent: Int
    ): File {
        var fOutputStream: FileOutputStream? = null
        try {
            // Uses the given bitmap or else decodes the file; if neither yields a bitmap, the file
            // is returned untouched.
            val bitmap = mBitmap ?: BitmapFactory.decodeFile(file.path) ?: return file
            // Opening the stream truncates the file, so decoding has to happen first; the JPEG at
            // quality compressPercent (0 to 100) then replaces the original content.
            fOutputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressPercent, fOutputStream)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file
    }

    fun showFileInfos(activity: Activity, file: File) {
        try {
            val options = BitmapFactory.Options()
            // Default options decode the whole bitmap; outWidth and outHeight are filled in as a
            // side effect and are -1 if decoding fails.
            BitmapFactory.decodeFile(file.absolutePath, options)
            val width: Int = options.outWidth
            val height: Int = options.outHeight
            Log.d(activity.javaClass.simpleName, "Imagem: " + file.absolutePath)
            val tamanho: Long = sizeOfFile(file.absolutePath, "KB")
            Log.i(activity.javaClass.simpleName, "Size file: $tamanho" + "KB")
            Log.d(activity.javaClass.simpleName, "W: $width")
            Log.d(activity.javaClass.simpleName, "H: $height")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
