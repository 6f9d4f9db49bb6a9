/*
 * Decodes a response in two passes. First it reads the BaseReqData envelope, then it runs the
 * envelope's realValue through the payload adapter. The result is a ResponseWrapper that also
 * carries the server code and page.
 */
package app.net.api

import com.beldanix.news.source.entity.BaseReqData
import com.beldanix.news.source.entity.ResponseWrapper

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

import java.io.IOException

import retrofit2.Converter

import okhttp3.ResponseBody

/**
 * 包装json转bean
 */
internal class GsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, ResponseWrapper<T>> {

    private class BaseReqDataTypeToken : TypeToken<BaseReqData>()

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): ResponseWrapper<T>? {

        val jsonReader = gson.newJsonReader(value.charStream())

        val baseReqData = gson.fromJson<Any>(jsonReader, BaseReqDataTypeToken().type) as BaseReqData
        /**
         * A failed check with code 0 means there is no more data, and any other code means a parse
         * failure; ResponseWrapperCallAdapter turns both exceptions into messages.
         */
        if (!baseReqData.check()) {
            if (baseReqData.code == 0) {
                throw  NoMoreDataException()
            } else {
                throw  DataParseException()
            }
        }
        try {
            val wrapper = ResponseWrapper(adapter.fromJson(baseReqData.realValue))
            wrapper.serverCode = baseReqData.code
            wrapper.page = baseReqData.page
            // A non-zero code still returns the decoded payload, but it is marked unsuccessful and
            // given a fixed message.
            if (wrapper.serverCode != 0) {
                wrapper.isSuccess = false
                wrapper.message = "服务器出小差了"
            }
            return wrapper
        } finally {
            value.close()
        }

    }
}
