/*
 * Supplies a ResponseWrapperCallAdapter for every service method and passes it the wrapper's type
 * argument as the body type; for example, ResponseWrapper<VersionEntity> gives VersionEntity.
 */
package app.net.api

import com.beldanix.news.source.entity.ResponseWrapper

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.CallAdapter
import retrofit2.Retrofit

class ResponseWrapperCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<ResponseWrapper<*>, *>? {

        val type = CallAdapter.Factory.getRawType(returnType)
        // Throws rather than returning null, so any return type that is not ResponseWrapper fails
        // when Retrofit sets up that method.
        if (type != ResponseWrapper::class.java) {
            throw IllegalArgumentException("参数必须是ResponseWrapper包装的")
        }
        val responseType = CallAdapter.Factory.getParameterUpperBound(0, (returnType as ParameterizedType))
        return ResponseWrapperCallAdapter(responseType)
    }

}
