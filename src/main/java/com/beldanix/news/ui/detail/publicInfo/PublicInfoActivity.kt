/*
 * Shows an informational HTML page in a WebView and routes link taps inside it. onCreate sets up
 * the WebView, gets the PersonViewModel and subscribes to its results, then loadData asks for a
 * JSON source chosen from the intent key and night mode. Links caught by the WebViewClient either
 * leave the app through intents or call back into the view model. The view model's LiveData then
 * delivers either a dialog or new HTML for the same WebView. Failures from the WebView or the view
 * model both reveal the shared error layout, and its retry control hides that layout and runs
 * loadData again.
 */
package com.beldanix.news.ui.detail.publicInfo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.beldanix.news.R
import com.beldanix.news.ui.detail.BaseDetailActivity
import com.beldanix.news.ui.widget.LoadingView
import com.beldanix.news.ui.widget.LollipopFixedWebView
import ui.dialog.PersonInfoDialog
import app.net.api.NetworkChecker
import skin.support.widget.SkinCompatLinearLayout
import app.ui.WebViewHelper
import app.viewmodel.PersonViewModel

class PublicInfoActivity : BaseDetailActivity() {
	/**
	 * Views found by id stay here for the activity's lifetime, so the many casts in callbacks
	 * don't search the hierarchy again.
	 */
	val viewCache = mutableMapOf<Int, View>()

	lateinit var viewModel: PersonViewModel

	/**
	 * Only successful lookups are cached. An id missing from the layout returns null and is
	 * searched again on the next call, so this only works after setContentView.
	 */
	override fun findCachedView(id: Int): View? {
		var view = viewCache[id]
		if (view == null) {
			view = findViewById(id)
			if (view != null) {
				viewCache[id] = view
			}
		}
		return view
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_public_info)
		// Settings and the client are applied before loadData runs, so the first HTML arrives in
		// an already configured WebView.
		WebViewHelper.applyWebSettings(findCachedView(R.id.info_webview) as LollipopFixedWebView)
		setInfoWebViewClient(findCachedView(R.id.info_webview) as LollipopFixedWebView)
		viewModel = obtainViewModel(PersonViewModel::class.java)
		// Detail links open a dialog, info and public-content results render as HTML, and
		// failures show the error layout.
		viewModel.detailLiveData.observe(this) { this.openDocument(it) }
		viewModel.infoLiveData.observe(this) { this.showHtmlContent(it) }
		viewModel.contentLiveData.observe(this) { this.showHtmlContent(it) }
		viewModel.loadFailedLiveData.observe(this) { this.showLoadResult(it) }
		this.loadData()
	}

	private fun setInfoWebViewClient(webView: WebView) {

		webView.webViewClient = object : WebViewClient() {
			override fun onPageFinished(view: WebView?, url: String?) {
				super.onPageFinished(view, url)
				// After each page finishes, the settings script is injected and the progress view
				// is removed from layout.
				view?.let { WebViewHelper.loadSettingJs(it) }
				(findCachedView(R.id.progress_public) as LoadingView).visibility = View.GONE
			}

			override fun onReceivedError(
				view: WebView?,
				errorCode: Int,
				description: String?,
				failingUrl: String?,
			) {
				(findCachedView(R.id.info_layout_error) as SkinCompatLinearLayout).visibility = View.VISIBLE
				// Swapping the failed page for a blank one leaves the error layout as the only
				// visible result.
				view?.loadUrl("about:blank")
			}

			// Checks run in this order, and every branch returns true, so the WebView never
			// navigates by itself; plain http links are loaded into this same view at the end.
			override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
				url?.let {
					// Mail, map and phone links, and any URL ending in "apk", go to an external
					// app. Clearing component and selector and adding the browsable category
					// limits resolution to browsable activities. A missing handler is ignored, so
					// "tel:123" with no dialer does nothing.
					if (it.startsWith("mailto:") || it.startsWith("geo:") || it.startsWith("tel:") ||
						it.endsWith("apk")) {
						Intent(Intent.ACTION_VIEW, Uri.parse(it)).apply {
							addCategory(Intent.CATEGORY_BROWSABLE)
							component = null
							selector = null
							try {
								this@PublicInfoActivity.startActivity(this)
							}
							catch (e: ActivityNotFoundException) {
							}
						}
						return true
					}

					// The match can fall anywhere in the URL, http ones included, so this branch
					// wins over the generic http load; the view model gets the URL without its
					// first seven characters.
					if (it.contains("xxgk")) {
						viewModel.loadPublicContent(it.substring(7))
						return true
					}
					// Works like the branch above, but the detail loader gets the URL without its
					// first six characters and its result comes back as a dialog.
					if (it.contains("zjw")) {
						viewModel.loadDetail(it.substring(6))
						return true
					}
				}

				// Any other non-http scheme is handed to another app here, so the WebView never tries
				// to load it.
				if (url != null && !url.startsWith("http")) {
					try {
						Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
							flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
							this@PublicInfoActivity.startActivity(this)
						}
					}
					catch (e: Exception) {
					}
					return true
				}

				view?.loadUrl(url)
				return true
			}
		}
	}

	private fun openDocument(info: String) {
		PersonInfoDialog(this, info)
	}

	private fun showHtmlContent(html: String?) {
		(findCachedView(R.id.info_webview) as LollipopFixedWebView)
			.loadDataWithBaseURL(null, html, "text/html", "utf8", null)
	}

	/**
	 * Chooses the message from current connectivity: a load-failed text when connected, otherwise
	 * a network-unavailable prompt. The progress view is made INVISIBLE here rather than GONE.
	 */
	private fun showLoadResult(failed: Boolean?) {
		if (NetworkChecker().isNetworkConnected(this)) {
			(findCachedView(R.id.error_message) as TextView).text = "加载失败"
		}
		else {
			(findCachedView(R.id.error_message) as TextView).text = "当前网络不可用，请检查网络设置"
		}
		(findCachedView(R.id.info_layout_error) as SkinCompatLinearLayout).visibility = View.VISIBLE
		(findCachedView(R.id.progress_public) as LoadingView).visibility = View.INVISIBLE
	}

	private fun loadData() {
		// With a key, night mode inserts "_dark" before the extension, so key "abc" becomes
		// "abc_dark.json". Without a key, a fixed default address is used, which also has a _dark
		// variant.
		val key = intent.getStringExtra("detail_key")
		if (key != null) {
			if (this.isNightModeEnabled()) {
				viewModel.loadInfo(key + "_dark" + ".json")
			}
			else {
				viewModel.loadInfo("$key.json")
			}
		}
		else {
			if (this.isNightModeEnabled()) {
				viewModel.loadInfo("http://m.newsportal.example/xxgkv3/ldjg_dark.json")
			}
			else {
				viewModel.loadInfo("http://m.newsportal.example/xxgkv3/ldjg.json")
			}
		}

		(findCachedView(R.id.list_error) as TextView).setOnClickListener { this.retryLoad(it) }
	}

	/**
	 * Shows progress and hides the error layout before reloading, which undoes what showLoadResult
	 * and onReceivedError set.
	 */
	private fun retryLoad(v: View) {
		(findCachedView(R.id.progress_public) as LoadingView).visibility = View.VISIBLE
		(findCachedView(R.id.info_layout_error) as SkinCompatLinearLayout).visibility = View.GONE
		loadData()
	}

}
