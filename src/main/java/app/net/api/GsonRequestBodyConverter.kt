/*
 * Encodes a value into a UTF-8 JSON request body, using the shared Gson settings and the adapter
 * for the value's type.
 */
package app.net.api

import java.io.OutputStreamWriter
import java.nio.charset.Charset

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import retrofit2.Converter

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer

internal class GsonRequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the writer's buffered characters into the Buffer; reading before this
        // step could give a truncated or empty body.
        jsonWriter.close()
        return RequestBody.create(MediaType.get(MEDIA_TYPE), buffer.readByteString())
    }

    companion object {
        private val MEDIA_TYPE = "application/json; charset=UTF-8"
        private val UTF_8 = Charset.forName("UTF-8")
    }
}
