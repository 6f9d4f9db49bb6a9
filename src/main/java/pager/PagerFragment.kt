/*
 * Shows a web page in a WebView that is built and configured once and kept in contentView, so
 * later onCreateView calls hand back the same view and page. SubmitWebViewClient takes over page
 * events. It records a failing URL in the fragment's failedUrl, blanks the page and shows the
 * error panel, whose retry reloads that URL. It hides the loading spinner whenever a page
 * finishes, hands non-http links to other apps and cancels loads with certificate errors. The back
 * arrow walks the WebView history through onNavBackClick.
 */
package pager

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import app.net.api.NewsServerRedirect
import base.BaseFragment

import com.beldanix.news.R
import com.beldanix.news.ui.widget.LoadingView
import com.beldanix.news.ui.widget.LollipopFixedWebView

import skin.support.widget.SkinCompatLinearLayout

/**
 * Hosts a web page in a WebView. The view is inflated once and then returned again on every later
 * onCreateView call.
 */
class PagerFragment : BaseFragment() {

    /**
     * Set once by the first onCreateView and never cleared, so the same view tree is returned to
     * every later view creation.
     */
    private var contentView: View? = null
    /**
     * Written by SubmitWebViewClient when a load fails and read by the retry click; it is shared
     * state between the fragment and its client.
     */
    private var failedUrl: String? = ""

    @SuppressLint("JavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // contentView outlives onDestroyView, so a recreated view keeps the same WebView and its
        // page instead of loading again.
        if (contentView == null) {
            // attachToRoot is false: the fragment machinery adds the returned view to the
            // container itself.
            contentView = inflater.inflate(R.layout.fragment_submit, container, false)

            //webview
            contentView!!.findViewById<LollipopFixedWebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT) // 设置背景色
            // Setting alpha 0 on the background drawable set just above makes it fully
            // see-through, so the layout behind the WebView shows through.
            contentView!!.findViewById<LollipopFixedWebView>(R.id.webView).background.alpha = 0

            val webView = contentView!!.findViewById<LollipopFixedWebView>(R.id.webView)
            // Takes these named interfaces out of the page's JavaScript scope.
            webView.removeJavascriptInterface("accessibility")
            webView.removeJavascriptInterface("accessibilityTraversal")
            webView.removeJavascriptInterface("searchBoxJavaBridge_")

            webView.isHorizontalScrollBarEnabled = true//滚动条水平
            webView.isVerticalScrollBarEnabled = true//滚动条垂直
            webView.settings.setAppCacheEnabled(true)//启用缓存
            webView.settings.useWideViewPort = true
            webView.settings.databaseEnabled = true//开启 database storage 存储
            webView.settings.domStorageEnabled = true//开启 DOM
            // A fixed 100 percent stops the system font-size setting from scaling the page text.
            webView.settings.textZoom = 100
            webView.settings.allowFileAccess = true
            webView.settings.javaScriptEnabled = true
            webView.settings.allowFileAccess = true
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            // Used only for pages that declare no encoding of their own.
            webView.settings.defaultTextEncodingName = "utf-8"
            // The cache is used as the HTTP cache headers allow, so pages reload from the network
            // when stale.
            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
            webView.settings.useWideViewPort = true
            webView.settings.domStorageEnabled = true
            webView.setDownloadListener(object : DownloadListener {
                override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimeType: String, contentLength: Long) {
                    handleDownload(url, userAgent, contentDisposition, mimeType, contentLength)
                }
            })

            // An https page may not load http resources; such sub-requests are blocked.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

            // The client is given this fragment so it can store the failing URL for a later retry.
            webView.webViewClient = SubmitWebViewClient(webView, this)

            webView.webChromeClient = SubmitChromeClient()

            // Both clients are installed before this first load, so its errors and its finish
            // already reach SubmitWebViewClient; the load happens only when the view is first
            // built.
            webView.loadUrl(NewsServerRedirect.map("https://paper.newsportal.example/epaper/"))

            //title nav
            if (null != contentView) {
                val navLeft: ImageView? = contentView!!.findViewById(R.id.link_webview_nav)
                // The back arrow steps back through the WebView history; on the first page it does
                // nothing.
                navLeft?.setOnClickListener { view -> onNavBackClick(this, view) }
            }

        }
        // On later calls this is the retained view, with the WebView still on whatever page it
        // last showed.
        return contentView
    }

    private fun handleDownload(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
    }

    /**
     * Holds the WebView to find sibling views through its rootView, and the fragment to write
     * failedUrl and start activities.
     */
    class SubmitWebViewClient(private val webView: LollipopFixedWebView, private val fragment: PagerFragment) : WebViewClient() {


        /**
         * failedUrl keeps the failing URL, because retry reloads it.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            fragment.failedUrl = failingUrl

            // Blank the page so that only the error panel is shown, not the failed content.
            view?.loadUrl("about:blank")
            // Found through the root view because the error panel is outside the WebView in the
            // same layout.
            val errorPanel = webView.rootView.findViewById<SkinCompatLinearLayout>(R.id.submit_layout_error)
            errorPanel.visibility = View.VISIBLE
            // Retry reads failedUrl at click time, so it always reloads the most recent
            // failing URL.
            webView.rootView.findViewById<TextView>(R.id.list_error).setOnClickListener { clickedView -> onErrorRetryClick(view, fragment, webView, clickedView) }
        }

        /**
         * This runs for every finished page, including about:blank after an error, so the spinner
         * is hidden then as well.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Checked for null because the spinner may be absent from the root view this WebView
            // is in.
            val loadingView = webView.rootView.findViewById<LoadingView>(R.id.submit_progress)
            if (null != loadingView) {
                loadingView.visibility = View.GONE
            }
        }

        /**
         * Returning true stops the WebView's own handling. URLs not starting with "http" are never
         * loaded here, and all others are loaded explicitly in this same WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // For example, a "mailto:" or "tel:" URL goes to whatever app handles ACTION_VIEW for
            // it; if none can, the exception is caught and the tap does nothing.
            if (url != null && !url.startsWith("http")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // NEW_TASK lets the other app open in its own task, and SINGLE_TOP reuses its
                    // screen if it is already on top.
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    fragment.startActivity(intent)
                } catch (e: Exception) {
                }
                return true
            }

            // http and https URLs both match the prefix and stay in this WebView, so links never
            // open in an outside browser.
            view?.loadUrl(url)
            return true
        }

        /**
         * Any certificate error cancels the load.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()
        }

        companion object {

            /**
             * Hide the error panel and show the spinner again; onPageFinished hides it once the
             * reload ends.
             */
            private fun onErrorRetryClick(view: WebView?, fragment: PagerFragment, webView: LollipopFixedWebView, clickedView: View) {
                // The panel is hidden and the spinner shown after the reload is started, so a fast
                // failure's panel may be hidden again by these lines.
                view?.loadUrl(fragment.failedUrl)
                val errorPanel = webView.rootView.findViewById<SkinCompatLinearLayout>(R.id.submit_layout_error)
                errorPanel.visibility = View.GONE
                webView.rootView.findViewById<LoadingView>(R.id.submit_progress).visibility = View.VISIBLE
            }
        }
    }

    class SubmitChromeClient : WebChromeClient()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Relies on the retained contentView, which exists whenever the nav button can be clicked.
         */
        private fun onNavBackClick(fragment: PagerFragment, view: View) {
            // Looks up the same WebView each time rather than holding it, since the retained
            // contentView is the only reference kept.
            if (fragment.contentView!!.findViewById<LollipopFixedWebView>(R.id.webView).canGoBack()) {
                fragment.contentView!!.findViewById<LollipopFixedWebView>(R.id.webView).goBack()
            }
        }
    }

}
