/*
 * Builds the javascript: URLs the app loads into the report page to call its functions. Every text
 * argument goes through JSONObject.quote, so it arrives as a valid quoted JavaScript string;
 * numbers are inlined.
 */
package report.submit

import android.net.Uri
import android.util.Base64
import org.json.JSONObject
import java.io.File

/**
 * The javascript: URLs by which the app answers the report page: a message line, a new image (name and
 * size), the image's preview (a data URL, as the page can't read the app's files) and a new video.
 * index is the attachment's number, uploadCount the number of files chosen so far.
 */
object JsCallBuilder {

    /**
     * For example, msg a"b becomes javascript:message("a\"b"), so a quote in the message cannot
     * end the string early.
     */
    fun message(msg: String): String = "javascript:message(${JSONObject.quote(msg)})"

    fun imageAttachment(file: File, uri: String, index: Int, uploadCount: Int): String =
        "javascript:imageAttachment($index,$uploadCount,${JSONObject.quote(file.name)},${file.length()})"

    fun imagePreview(file: File, uri: String, index: Int, uploadCount: Int): String {
        // The whole file is read into memory and Base64-encoded without line breaks, so the data
        // URL stays one line.
        val data = "data:${FileUtils.getFileType(uri)};base64," + Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        return "javascript:imagePreview($index,$uploadCount,${JSONObject.quote(data)})"
    }

    fun videoAttachment(uri: String, index: Int, uploadCount: Int): String =
        "javascript:videoAttachment($index,$uploadCount,${JSONObject.quote(Uri.parse(uri).lastPathSegment ?: uri)})"
}
