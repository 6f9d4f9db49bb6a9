/*
 * Runs each Retrofit call synchronously and returns a ResponseWrapper in place of thrown
 * exceptions. HTTP failures, the envelope exceptions from GsonResponseBodyConverter and network
 * exceptions each become an unsuccessful wrapper with a user-facing message.
 */
package app.net.api

import com.beldanix.news.source.entity.ResponseWrapper

import java.lang.reflect.Type
import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.CallAdapter

internal class ResponseWrapperCallAdapter(private val responseType: Type) : CallAdapter<ResponseWrapper<*>, ResponseWrapper<*>> {

    override fun responseType(): Type {
        return responseType
    }


    override fun adapt(call: Call<ResponseWrapper<*>>): ResponseWrapper<*> {
        var result: ResponseWrapper<*>
        try {
            val response = call.execute()
            // A missing body becomes an empty wrapper so the flags below can still be set, and a
            // non-2xx status marks it unsuccessful.
            result = response.body() ?: ResponseWrapper<Any?>(null)
            if (!response.isSuccessful) {
                result.isSuccess = response.isSuccessful
                result.message = "请稍后重试！"
            }
        } catch (e: NoMoreDataException) {
            result = ResponseWrapper<Any?>(null)
            result.isSuccess = false
            result.message = "没有更多数据！"
        } catch (e: DataParseException) {
            result = ResponseWrapper<Any?>(null)
            result.isSuccess = false
            result.message = "解析数据失败！"
        } catch (e: UnknownHostException) {
            result = ResponseWrapper<Any?>(null)
            result.serverCode = 500
            result.isSuccess = false
            result.message = "网络错误！请稍后重试！"
        } catch (e: Exception) {
            result = ResponseWrapper<Any?>(null)
            result.isSuccess = false
            result.message = "网络错误！请稍后重试！"
        }

        return result
    }


}
