/*
 * Hands a file download to the system DownloadManager, which saves it under the given name in the
 * public Downloads folder. It shows a notification while the download runs and after it completes.
 * Any exception is printed and swallowed, so callers get no failure signal and no download id.
 */
package br.com.melmera.socarrao.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import br.com.melmera.socarrao.R
import java.io.File

object DownloadTaskUtils {
    fun downloadFileFromUrl(context: Context, url: String, fileName: String, mimeType: String?) {
        try {
            // Lidar com as pré-visualizações do google-docs
            val newUrl = url
                .replace("https://docs.google.com/gview?url=", "")
                .replace("&embedded=true", "")
            val directoryPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // Creates the Downloads folder if it is missing, so the destination URI points at an
            // existing directory.
            directoryPath.mkdirs()
            val uri = Uri.fromFile(File(directoryPath, fileName))
            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val request = DownloadManager.Request(Uri.parse(newUrl))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setTitle(context.getString(R.string.msg_downloading_file, fileName))
                .setDestinationUri(uri)
            // Without a type, the MIME type is left for the download manager to decide. Both null
            // and "" count as having no type.
            if (!mimeType.isNullOrEmpty()) {
                request.setMimeType(mimeType)
            }
            request.allowScanningByMediaScanner()
            // The returned download id is discarded, so the download cannot be tracked or
            // cancelled from here.
            downloadManager.enqueue(request)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }
}
