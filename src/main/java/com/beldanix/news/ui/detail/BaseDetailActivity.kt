/*
 * Subclasses pass their web view to configureWebView, call bindDetail or bindClickListeners when
 * content arrives, and call one of the showLoadError variants on failure. They adapt behaviour by
 * overriding the hooks onPageLoaded, onPageError, findCachedView and getImageUrls. findCachedView
 * is how the footer toggles and the read-aloud views find their targets, so a subclass cache
 * changes every lookup made here.
 */
package com.beldanix.news.ui.detail

import android.graphics.Bitmap
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.net.api.NetworkChecker
import app.ui.status.StatusImageView
import app.ui.applyWebSettings
import app.ui.loadSettingJs
import app.ui.singleTap
import app.viewmodel.CommonViewModel
import app.viewmodel.DetailsViewModel
import com.beldanix.news.R
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.widget.tts.TTSPlayerView
import com.beldanix.news.view.CommonActivity
import gallery.GalleryImage
import gallery.ImageGalleryDialog
import app.ui.obtainViewModel as activityViewModel

/**
 * Shared part of the detail screens: web view set-up with the font-size and night scripts and the
 * image gallery, the like / collect / share and read-aloud footer, and the load-error overlay.
 */
open class BaseDetailActivity : CommonActivity() {

    /**
     * Set by bindDetail. Until then, the default getImageUrls returns null and image taps open
     * nothing.
     */
    private var detail: DetailEntity? = null

    /**
     * The default searches the view tree on every call, and a subclass may cache the result
     * instead.
     */
    open fun findCachedView(id: Int): View? = findViewById(id)

    open fun getImageUrls(): List<String>? = detail?.images

    /** The page in the web view has loaded. */
    open fun onPageLoaded() {
    }

    /**
     * Receives an empty string when the web view reports no URL.
     */
    open fun onPageError(failingUrl: String) {
    }

    /**
     * Delegates to the imported helper, which is renamed on import so that this method does not
     * call itself.
     */
    fun <T : CommonViewModel> obtainViewModel(clazz: Class<T>): T = activityViewModel(clazz)

    fun configureWebView(webView: WebView) {
        webView.applyWebSettings()
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The settings script is injected both when loading starts and when it finishes.
                // onPageLoaded runs only after the second injection.
                view.loadSettingJs()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                view.loadSettingJs()
                onPageLoaded()
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                // This is the older four-argument overload of onReceivedError.
                onPageError(failingUrl.orEmpty())
            }
        }
        openGalleryOnImageTap(webView)
    }

    /**
     * A tap on an image of the page (the web view's hit-test result names it) opens the gallery on
     * [getImageUrls], starting at that image. The touches still go on to the web view.
     */
    private fun openGalleryOnImageTap(webView: WebView) {
        val taps = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val hit = webView.hitTestResult
                val urls = getImageUrls().orEmpty()
                val index = urls.indexOf(hit.extra)
                // For example, a hit whose extra equals the third URL in the list opens the
                // gallery at index 2. A non-image hit, or an image URL missing from the list,
                // returns false and opens nothing.
                if (hit.type != WebView.HitTestResult.IMAGE_TYPE || index < 0) return false
                // Each URL becomes a GalleryImage that carries only the URL and a true flag; the
                // other three fields are null.
                ImageGalleryDialog().showImages(urls.map { GalleryImage(it, null, null, null, true) }, supportFragmentManager, index)
                return true
            }
        })
        webView.setOnTouchListener { _, event ->
            taps.onTouchEvent(event)
            // Returning false lets the web view still handle the touch for scrolling and
            // selection; the detector only watches.
            false
        }
    }

    /**
     * Collect and like toggle the icons inside their layouts and save or remove the item; share
     * opens the share dialog for the item.
     */
    fun bindClickListeners(collection: View, like: View, share: View, item: ListItemEntity, vm: DetailsViewModel) {
        collection.singleTap {
            val icon = findCachedView(R.id.detail_collection) ?: collection
            // The selected state lives on the icon inside the layout if it exists, otherwise on
            // the tapped layout. The new state goes to the view model, so a second tap reverses
            // the first.
            icon.isSelected = !icon.isSelected
            vm.updateCollection(item, icon.isSelected)
        }
        like.singleTap {
            val icon = findCachedView(R.id.detail_like) ?: like
            icon.isSelected = !icon.isSelected
            vm.updateLike(item, icon.isSelected)
        }
        share.singleTap { showShareDialog(item) }
    }

    /**
     * Keeps the detail and hands its text to the footer's read-aloud controls where the layout
     * has them; without a text they read nothing.
     */
    fun bindDetail(detail: DetailEntity) {
        this.detail = detail
        (findCachedView(R.id.detail_tts) as TTSPlayerView?)?.speak(detail.playTxt.orEmpty(), this)
        (findCachedView(R.id.detail_system_tts) as StatusImageView?)?.setTransformText(detail.playTxt.orEmpty())
    }

    /**
     * The three variants differ only in the back button and fitsSystemWindows: (shown, no fit),
     * (hidden, no fit) and (shown, fit).
     */
    fun showLoadError(retry: () -> Unit) = showLoadErrorView(true, false, retry)

    fun showLoadErrorNoBack(retry: () -> Unit) = showLoadErrorView(false, false, retry)

    fun showLoadErrorFitWindow(retry: () -> Unit) = showLoadErrorView(true, true, retry)

    /**
     * Lays the layout_detail_load_error overlay over the content; its retry runs [retry] and
     * removes the overlay.
     */
    private fun showLoadErrorView(back: Boolean, fitWindow: Boolean, retry: () -> Unit) {
        val root = findViewById<ViewGroup>(android.R.id.content)
        // android.R.id.content is the activity's content frame, so the overlay covers the whole
        // layout. Inflating with the root but not attaching it gives the overlay the root's layout
        // params.
        val errorView = layoutInflater.inflate(R.layout.layout_detail_load_error, root, false)
        errorView.fitsSystemWindows = fitWindow
        errorView.findViewById<View>(R.id.detail_error_back).visibility = if (back) View.VISIBLE else View.GONE
        errorView.findViewById<TextView>(R.id.text_error_detail).text =
            if (NetworkChecker().isNetworkConnected(this)) "加载失败" else "当前网络不可用，请检查网络设置"
        root.addView(errorView)
        errorView.findViewById<View>(R.id.list_error).setOnClickListener {
            retry()
            // Every call adds its own overlay. retry runs before this one overlay is removed, and
            // overlays added by other calls stay.
            root.removeView(errorView)
        }
    }
}
