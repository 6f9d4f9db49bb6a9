/*
 * Shows the about page in a WebView, choosing the dark or light page from the night mode setting
 * and passing its URL through NewsServerRedirect.map. Views are found once per id and kept in
 * viewCache, which both the activity and WebClient read. On a load error WebClient blanks the
 * WebView and asks the activity for an error overlay whose retry rebuilds the URL. Back presses
 * walk the WebView history before leaving the activity.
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
import skin.support.widget.SkinCompatImageView

class AboutActivity : CommonActivity() {

    override fun isHolidayStyleEnabled() = true

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Only found views are cached: a null from findViewById makes the non-local return exit before
     * getOrPut stores anything, so a later call looks that id up again.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById(id) ?: return null
        }
    }

    fun showLoadErrorView(retry: () -> Unit) {
        val root = window.decorView.findViewById(R.id.root) as ViewGroup
        // Inflated against root for its layout params but not attached, so the addView below
        // attaches it; each call adds its own copy.
        val errorView = layoutInflater.inflate(R.layout.layout_detail_load_error, root, false)
        // The detail text is replaced only while a network is connected; offline, the layout's own
        // text stays.
        if (NetworkChecker().isNetworkConnected(application.applicationContext)) {
            (errorView.findViewById(R.id.text_error_detail) as TextView).text = "加载失败"
        }
        root.addView(errorView)
        (errorView.findViewById(R.id.list_error) as TextView).setOnClickListener {
            // Retry runs first and the overlay is then removed, whether or not the new load
            // succeeds.
            retry()
            //重新加载或者什么
            root.removeView(errorView)
        }
    }

    override fun onBackPressed() {
        if ((findCachedView(R.id.detail_about_webview) as LollipopFixedWebView).canGoBack())
            (findCachedView(R.id.detail_about_webview) as LollipopFixedWebView).goBack()
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val webView = findCachedView(R.id.detail_about_webview) as LollipopFixedWebView
        WebViewHelper.applyWebSettings(webView)
        // The random query makes each load a different URL, for example gywm.html?0.42, so a
        // response cached under an earlier URL is not reused.
        if (isNightModeEnabled())
            (findCachedView(R.id.detail_about_webview) as LollipopFixedWebView).loadUrl(NewsServerRedirect.map("http://m.news.example/about/gywm_dark.html?" + Math.random()))
        else
            (findCachedView(R.id.detail_about_webview) as LollipopFixedWebView).loadUrl(NewsServerRedirect.map("http://m.news.example/about/gywm.html?" + Math.random()))
        (findCachedView(R.id.detail_about_webview) as LollipopFixedWebView).webViewClient = WebClient(this)
        (findCachedView(R.id.link_webview_nav) as SkinCompatImageView?)?.setOnClickListener {
            // Goes through onBackPressed, so the nav button steps back in page history before
            // closing the activity.
            onBackPressed()
        }
    }

    internal class WebClient(private val activity: AboutActivity) : WebViewClient() {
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
            // The retry reads night mode again when clicked, so it loads the page for the current
            // setting rather than the one used at first.
            activity.showLoadErrorView {
                view?.clearHistory()
                (activity.findCachedView(R.id.detail_about_webview) as LollipopFixedWebView)
                        .loadUrl(NewsServerRedirect.map("http://m.news.example/about/" + (if (activity.isNightModeEnabled()) "gywm_dark" else "gywm") + ".html?" + Math.random()))
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Defers to the default WebViewClient handling.
            super.onReceivedSslError(view, handler, error)
        }

    }
}
