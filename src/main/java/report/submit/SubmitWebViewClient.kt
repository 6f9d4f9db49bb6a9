/*
 * Drives the loading and error views around the WebView of SubmitFragment. A finished page hides
 * the progress view. A load error records the failed URL in the fragment, shows the error layout
 * and arms a retry that reloads that URL. Links without an http prefix go to other apps; all other
 * links load in the same view.
 */
package report.submit

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.beldanix.news.R
import com.beldanix.news.ui.widget.LoadingView
import com.beldanix.news.ui.widget.LollipopFixedWebView
import skin.support.widget.SkinCompatLinearLayout

class SubmitWebViewClient(
    private val webView: LollipopFixedWebView,
    private val fragment: SubmitFragment
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The views are looked up from the WebView's root view, so they can live outside the
        // WebView itself.
        webView.rootView.findViewById<LoadingView>(R.id.submit_progress)?.visibility = View.GONE
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // The failed URL is stored before the blank page loads, so the retry reloads the page that
        // failed and not the blank one.
        fragment.failedUrl = failingUrl
        view?.loadUrl("about:blank")

        webView.rootView.findViewById<SkinCompatLinearLayout>(R.id.submit_layout_error).visibility = View.VISIBLE
        // A new listener is set on each error and replaces the previous one.
        webView.rootView.findViewById<TextView>(R.id.list_error).setOnClickListener { clickedView ->
            reloadPage(view, fragment, webView, clickedView)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Cancelling means a page whose certificate check fails is never shown.
        handler?.cancel()
    }

    private fun reloadPage(view: WebView?, fragment: SubmitFragment, hostView: LollipopFixedWebView, clickedView: View) {
        view?.loadUrl(fragment.failedUrl)
        hostView.rootView.findViewById<SkinCompatLinearLayout>(R.id.submit_layout_error).visibility = View.GONE
        hostView.rootView.findViewById<LoadingView>(R.id.submit_progress).visibility = View.VISIBLE
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null && !url.startsWith("http")) {
            try {
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }.let { fragment.startActivity(it) }
            } catch (ignored: Exception) {
            }
            return true
        }
        // Returning true after loading in the same view keeps http and https navigation inside
        // this WebView.
        view?.loadUrl(url)
        return true
    }
}
