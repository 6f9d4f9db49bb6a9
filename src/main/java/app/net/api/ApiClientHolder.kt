/*
 * Lazily builds one shared ApiService. The first buildService call configures an OkHttp client,
 * wraps it in Retrofit with the Gson converter factory and the ResponseWrapper call adapter
 * factory, and stores the result. Later calls return the stored service.
 */
package app.net.api

import java.net.Proxy
import java.util.concurrent.TimeUnit

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

import okhttp3.OkHttpClient

import retrofit2.Retrofit

class ApiClientHolder  {

    companion object {

        @Volatile
        private var service: ApiService? = null

        fun buildService(): ApiService? {
            // Double-checked locking: the re-check inside the lock stops two threads that both saw
            // null from building twice, and @Volatile makes the stored service visible to them.
            if (service == null) {
                synchronized(this) {
                    service?.let { return it }
                    // No proxy, 30-second write, read and whole-call limits, redirects followed,
                    // and every request passes through NewsServerRedirect.
                    val client = OkHttpClient.Builder()
                            .proxy(Proxy.NO_PROXY)
                            .followRedirects(true)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .callTimeout(30, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(NewsServerRedirect)
                            .hostnameVerifier { hostname, sslSession -> isTrustedHost(hostname, sslSession) }
                            .build()
                    val retrofit = Retrofit.Builder()
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.obtain())
                            .addCallAdapterFactory(ResponseWrapperCallAdapterFactory())
                            .baseUrl("https://data.newsportal.example/")
                            .build()
                    service = retrofit.create(ApiService::class.java)
                }
            }
            return service
        }

        /**
         * Throws NullPointerException if buildService yields null.
         */
        fun getInstance(): ApiService = buildService()!!

        // Accepts the host when it appears in one of the known service addresses
        // and the session's certificate matches it.
        private fun isTrustedHost(hostname: String, sslSession: SSLSession): Boolean {
            // Matching is by substring: a hostname passes when it occurs anywhere inside one of
            // these literal strings, for example mobile.reportportal.example.
            val knownHost = "https://data.newsportal.example/".contains(hostname) || "http://mobile.newsportal.example/about/gywm".contains(hostname) || "https://mobile.reportportal.example/reportResult.html".contains(hostname) || "https://mobile.reportportal.example".contains(hostname) || "https://api.newsportal.example/searchnew.php".contains(hostname) || "http://www.newsportal.example/fgk/index".contains(hostname)
            return knownHost && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
        }

    }


}
