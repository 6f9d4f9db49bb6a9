/*
 * Both map overloads read the property on every call, so setting or clearing it affects the next
 * request. The string overload falls back to its input whenever OkHttp cannot parse it.
 */
package app.net.api

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * When the system property news.server holds the base URL of the stand-in news server (e.g.
 * http://127.0.0.1:8089/), requests go there instead of the code's hosts: scheme, host and port are
 * replaced, path and query stay. Unset, every URL stays as it is. Use it as an OkHttp interceptor
 * (addInterceptor(NewsServerRedirect)) or map a URL string (NewsServerRedirect.map(url)).
 */
object NewsServerRedirect : Interceptor {

    @JvmStatic
    fun map(url: String): String = HttpUrl.parse(url)?.let { map(it).toString() } ?: url

    @JvmStatic
    fun map(url: HttpUrl): HttpUrl {
        // A property value that is not a parseable URL also leaves the URL as it is.
        val server = HttpUrl.parse(System.getProperty("news.server") ?: return url) ?: return url
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
    }

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().url(map(chain.request().url())).build())
}
