/*
 * Helpers for report attachments: a file's size, which throws FileNotFoundException for anything
 * but a regular file, and a MIME type guessed from the extension.
 */
package report.submit

import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection

/** Size and MIME type of a chosen attachment. */
object FileUtils {

    @Throws(FileNotFoundException::class)
    fun getFileSize(file: File): Long {
        if (!file.isFile) throw FileNotFoundException(file.path)
        return file.length()
    }

    /** The MIME type by the file name's extension, e.g. "image/jpeg"; null when unknown. */
    fun getFileType(uriString: String): String? =
        URLConnection.guessContentTypeFromName(Uri.parse(uriString).path ?: uriString)

    /**
     * A null type gives false.
     */
    fun isImageType(type: String?): Boolean = type?.startsWith("image/") == true
}
