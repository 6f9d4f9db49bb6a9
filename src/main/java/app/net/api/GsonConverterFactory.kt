/*
 * Supplies Retrofit with Gson-based body converters that share one Gson instance. Responses are
 * decoded through GsonResponseBodyConverter into a ResponseWrapper around the requested type.
 * Requests are encoded as JSON by GsonRequestBodyConverter.
 */
package app.net.api

import java.lang.reflect.Type

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import retrofit2.Converter
import retrofit2.Retrofit

import okhttp3.RequestBody
import okhttp3.ResponseBody

class GsonConverterFactory : Converter.Factory() {

    private val gson: Gson

    init {
        this.gson = Gson()
    }

    /**
     * type is the inner type that ResponseWrapperCallAdapter reports, such as
     * ArrayList<ListItemEntity>, so the adapter decodes only the payload.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonResponseBodyConverter(gson, adapter)
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter)
    }

    companion object {
        @Volatile
        private var instance: GsonConverterFactory? = null

        /**
         * 一定不能是 =null
         */
        fun obtain(): GsonConverterFactory {
            // Creates the factory while holding the lock whenever null is seen, then returns the
            // stored instance.
            if (instance == null) {
                synchronized(this) {
                    instance = GsonConverterFactory()
                }
            }
            return instance!!
        }
    }
}
