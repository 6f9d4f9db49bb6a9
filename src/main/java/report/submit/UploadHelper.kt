/*
 * Uploads report attachments as a single multipart form POST through an OkHttp client whose
 * requests pass the NewsServerRedirect interceptor. The call is synchronous, so it must not run on
 * the main thread.
 */
package report.submit

import app.net.api.NewsServerRedirect
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

/**
 * Sends the report's attachments in one multipart POST, one part per attachment named by its key.
 * It blocks; the page's JavaScript bridge thread calls it.
 */
object UploadHelper {

    private val client = OkHttpClient.Builder().addInterceptor(NewsServerRedirect).build()

    fun upload(files: Map<String, File>, url: String) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        files.forEach { (key, file) ->
            val type = MediaType.parse(FileUtils.getFileType(file.path) ?: "application/octet-stream")
            body.addFormDataPart(key, file.name, RequestBody.create(type, file))
        }
        try {
            // The response is closed straight away to release the connection; its status and body
            // are not read.
            client.newCall(Request.Builder().url(url).post(body.build()).build()).execute().close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }
}
