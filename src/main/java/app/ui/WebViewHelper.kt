/*
 * Sets up a WebView and applies stored display preferences to its page by loading javascript:
 * URLs. applyWebSettings makes the background transparent, removes three named JavaScript
 * interfaces, turns on JavaScript, DOM storage, zoom and a single-column layout, and installs a
 * client. That client reruns loadSettingJs when a page starts and when it finishes, cancels loads
 * that hit certificate errors, and sends non-http links to other apps. loadSettingJs reads font
 * size and night mode from ConfigPrefs and runs four scripts at once, then the same four again 300
 * ms later. WebViewHelper exposes both functions to Java callers.
 */
package app.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.glide.ConfigPrefs

/**
 * Each value is a javascript: URL, and passing it to loadUrl runs that call against the scripts of
 * the page currently loaded.
 */
private var darknessHigh = "javascript:darkness(10)"
private var darknessLow = "javascript:darkness(3)"
private var baiMode = "javascript:bai()"
private var yeMode = "javascript:ye()"
private var loadPicScript = "javascript:loadZjwpic('1.0.3')"
private var fontSizeSmall = "javascript:fontsize('small')"
private var fontSizeNormal = "javascript:fontsize('normal')"
private var fontSizeBig = "javascript:fontsize('big')"

fun WebView.applyWebSettings() {
    // 设置背景色，这里设置成透明
    setBackgroundColor(Color.TRANSPARENT)
    // setBackgroundColor has just installed a color drawable, so background is non-null here, and
    // its alpha is also set to 0.
    background.alpha = 0
    // 清除js的几个接口
    removeJavascriptInterface("accessibility")
    removeJavascriptInterface("accessibilityTraversal")
    removeJavascriptInterface("searchBoxJavaBridge_")
    // 显示横向滚动条
    setHorizontalScrollBarEnabled(true)
    // 显示竖向滚动条
    setVerticalScrollBarEnabled(true)

    settings.run {
        setAppCacheEnabled(true)
        // 不允许file:// URL中的JavaScript访问任意来源的内容
        setAllowUniversalAccessFromFileURLs(false)
        // 设置是否允许WebView使用内容URL访问。
        allowContentAccess = true
        // 允许WebView访问文件
        setAllowFileAccess(true)
        // 不允许file:// URL中的JavaScript访问其它file:// URL
        setAllowFileAccessFromFileURLs(false)
        // 放大内容使其适合WebView的宽度
        useWideViewPort = true
        // 是否启用数据库
        databaseEnabled = true
        // 设置是否启用/ DOM存储API（localStorage中）
        domStorageEnabled = true
        // 设置WebView使用的文字缩放比例。
        textZoom = 100
        allowFileAccess = true
        // 启用JavaScript
        javaScriptEnabled = true
        allowFileAccess = true
        // 覆盖默认的缓存使用。
        // 有以下量值
        //
        //LOAD_CACHE_ONLY：仅不要使用网络，只读取本地缓存数据。
        //LOAD_DEFAULT：（推荐）根据cache-control决定是否从网络上取数据。
        //LOAD_CACHE_NORMAL：已废弃
        //LOAD_NO_CACHE：不要使用缓存，只从网络获取数据。
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        // 设置具体使用哪个值，具体使用可参考相关文档
        cacheMode = WebSettings.LOAD_DEFAULT
        // 放大内容使其适合WebView的宽度
        useWideViewPort = true
        // 缩放操作
        setSupportZoom(true)
        // 重新布置WebView中内容的算法。单列显示
        layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // 是否为概述模式
        loadWithOverviewMode = true
        // 是否支持应用程序缓存。
        setAppCacheEnabled(true)
        // 设置是否允许WebView使用内容URL访问。
        allowContentAccess = true
        // 允许WebView访问文件
        setAllowFileAccess(true)
        // 当{@link#setAllowUniversalAccessFromFileURLs}被禁用时，
        // 可用于file：//网址的访问此设置控制由file:// URL脚本是否可以访问其它file: // Scheme URL
        setAllowFileAccessFromFileURLs(false)
        // 不允许file:// URL中的JavaScript访问任意来源的内容
        setAllowUniversalAccessFromFileURLs(false)
        // 设置WebView是否应该使用支持缩放的控件。
        builtInZoomControls = true
        // 设置WebView是否应该显示缩放控件。
        displayZoomControls = false
        // 读取WebView的默认文字大小，结果未使用
        defaultFontSize

        // 设置WebView是否以混合模式运行（了解MIXED_CONTENT_NEVER_ALLOW, MIXED_CONTENT_ALWAYS_ALLOW和
        // MIXED_CONTENT_COMPATIBILITY_MODE的含义，点击属性查询方法）。
        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

    }

    // Both page callbacks call loadSettingJs, so preferences are applied at the start and at the
    // finish of every load, and each call schedules another delayed run.
    webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, s: String?) {
            super.onPageFinished(view, s)
            loadSettingJs()
        }

        override fun onPageStarted(view: WebView?, s: String?, bitmap: Bitmap?) {
            super.onPageStarted(view, s, bitmap)
            loadSettingJs()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, e: SslError?) {
            // Cancelling aborts the load, so a page with any certificate error is not shown.
            handler?.cancel()
        }

        // 非http链接不在WebView内打开，http链接在当前WebView中加载
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            if (!url.startsWith("http")) {
                // If no app handles the link, startActivity throws, the exception is dropped, and
                // the link still counts as handled.
                try {
                    val intent = Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(url)
                    )
                    // NEW_TASK lets startActivity work even when the WebView's context is not an
                    // activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
                return true
            } else {
                // The URL is loaded directly and true is returned, so the navigation stays inside
                // this WebView.
                view?.loadUrl(url)
                return true
            }
        }
    }

    // An empty chrome client keeps the default behavior for every chrome callback.
    webChromeClient = object : WebChromeClient() {
    }

}

object WebViewHelper {
    /**
     * These forward to the extension functions so Java code can call them on a WebView argument.
     */
    fun applyWebSettings(webView: WebView) = webView.applyWebSettings()

    fun loadSettingJs(webView: WebView) = webView.loadSettingJs()
}

fun WebView.loadSettingJs() {
    val fontSize = ConfigPrefs.getFontSize(context)
    val isNight = ConfigPrefs.isNightMode(context)
    val jsMode = if (isNight) darknessLow else darknessHigh
    val jsBaiMode = if (isNight) yeMode else baiMode
    // A value of -1 picks the small size, 1 picks big, and any other value, such as 0 or 2, picks
    // normal.
    val jsSize = when (fontSize) {
        -1 -> fontSizeSmall
        1 -> fontSizeBig
        else -> fontSizeNormal
    }
    loadUrl(jsMode)
    loadUrl(jsSize)
    loadUrl(loadPicScript)
    loadUrl(jsBaiMode)
    // The script strings are chosen now, so a preference changed within the 300 ms is not used
    // until the next loadSettingJs call.
    postDelayed({ runSettingJs(jsMode, jsSize, jsBaiMode) }, 300)
}

private fun WebView.runSettingJs(jsMode: String, jsSize: String, jsBaiMode: String) {
    // Any exception from the delayed run is printed and not rethrown, so the posted runnable does
    // not bring down the UI thread.
    try {
        loadUrl(jsMode)
        loadUrl(jsSize)
        loadUrl(loadPicScript)
        loadUrl(jsBaiMode)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
