/*
 * Shows the page named by the actionurl intent extra in a WebView, after passing it through
 * NewsServerRedirect.map. The anonymous WebViewClient is set before the first load. On a load
 * error it blanks the WebView and overlays an error view whose retry reloads the same mapped URL.
 * Views are found once per id and kept in viewCache.
 */
package com.beldanix.news.ui.detail.about

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.net.api.NetworkChecker
import app.net.api.NewsServerRedirect
import app.ui.WebViewHelper
import com.beldanix.news.R
import com.beldanix.news.ui.widget.LollipopFixedWebView
import com.beldanix.news.view.CommonActivity

class PrivacyActivity : CommonActivity() {
    override fun isHolidayStyleEnabled() = true
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * A null lookup returns early and is not stored, so only found views are cached.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById(id) ?: return null
        }
    }

    fun showLoadErrorView(retry:() -> Unit) {
        val root = window.decorView.findViewById(R.id.root) as ViewGroup
        val errorView = layoutInflater.inflate(R.layout.layout_detail_load_error, root, false)
        // Offline, the error layout keeps its own detail text.
        if (NetworkChecker().isNetworkConnected(application.applicationContext))
            (errorView.findViewById(R.id.text_error_detail) as TextView).text = "加载失败"
        root.addView(errorView)
        (errorView.findViewById(R.id.list_error) as TextView).setOnClickListener {
            retry()
            //重新加载或者什么
            root.removeView(errorView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        val webView = findCachedView(R.id.detail_about_webview) as LollipopFixedWebView
        WebViewHelper.applyWebSettings(webView)
        // Null when the extra is missing; this one value serves the first load and every retry.
        val actionUrl = intent.getStringExtra("actionurl")?.let { NewsServerRedirect.map(it) }
        (findCachedView(R.id.detail_about_webview) as LollipopFixedWebView).webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // do not load pages whose certificate is invalid
                handler?.cancel()
            }

            // The setting script is injected both when a page starts and when it finishes.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                view?.let { WebViewHelper.loadSettingJs(it) }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                view?.let { WebViewHelper.loadSettingJs(it) }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                view?.clearHistory()
                view?.loadUrl("about:blank") // clear webview
                // The overlay's retry clears history again and reloads actionUrl, captured once in
                // onCreate.
                showLoadErrorView {
                    view?.clearHistory()
                    (findCachedView(R.id.detail_about_webview) as LollipopFixedWebView).loadUrl(actionUrl)
                }
            }
        }
        (findCachedView(R.id.detail_about_webview) as LollipopFixedWebView).loadUrl(actionUrl)
    }
}
