/*
 * Shows a report page in a WebView and gives the page's script a bridge named "zjw" for attaching
 * pictures or videos and submitting the report. startPicture sets the attachment count and size
 * limits, then requests storage permission, or opens the file picker directly if that request
 * throws. onActivityResult checks the chosen file against those limits, stores it in attachedFiles
 * under its attachment number and reports back to the page by loading JsCallBuilder scripts.
 * submit uploads the stored files and then loads the result page. The inflated view and its
 * WebView are kept across view recreation, while the lookup cache is cleared each time.
 */
package report.submit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.ImageView
import app.net.api.NewsServerRedirect
import app.ui.showAlert
import base.BaseFragment
import com.beldanix.news.R
import com.beldanix.news.ui.widget.LollipopFixedWebView
import permissions.dispatcher.PermissionRequest
import java.io.File

class SubmitFragment : BaseFragment() {

    /**
     * Both limits stay 0 until the page calls startPicture, so a picker result that arrives
     * earlier is rejected by the count check.
     */
    private var maxAttachments: Int = 0
    private var maxFileSize: Long = 0
    private var attachmentCount: Int = 0
    /**
     * Rises with every accepted file and, unlike attachmentCount, is never lowered by
     * deletePicture.
     */
    private var uploadCount: Int = 0
    private val attachedFiles: HashMap<String, File> = HashMap()

    private var rootView: View? = null

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Set by SubmitWebViewClient when a page fails to load, and loaded again when the retry view
     * is clicked.
     */
    internal var failedUrl: String? = ""

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns null before the fragment has a view, and stores only non-null results, so a failed
     * lookup is tried again on the next call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    fun createJsBridge(): Any = object {
        @JavascriptInterface
        fun startPicture(maxPictures: Int, maxFileSizeMb: Int) {
            maxAttachments = maxPictures
            // The megabyte count is turned into bytes, so a limit of 5 gives 5 * 1024 * 1024 =
            // 5242880.
            maxFileSize = (maxFileSizeMb * 1024 * 1024).toLong()

            try {
                requestStoragePermission(this@SubmitFragment)
            } catch (ex: Exception) {
                openFilePicker()
            }
        }

        @JavascriptInterface
        fun deletePicture() {
            // Always drops the highest-numbered entry: with two attachments, key "2" is removed
            // and the count falls to 1.
            attachedFiles.remove(Integer.toString(attachmentCount))
            attachmentCount--
        }

        @JavascriptInterface
        fun submit(reportId: String) {
            // The upload runs only when key "1" is present, that is, when the first attachment
            // slot is filled.
            if (attachedFiles["1"] != null) {
                UploadHelper.upload(
                    attachedFiles,
                    "https://m.12388.gov.cn/df/servlet/Upload?reportId=$reportId"
                )
            }
            // WebView calls must run on the UI thread, so the result page is loaded through post
            // rather than directly from the bridge thread.
            findCachedView(R.id.webView).let { it as LollipopFixedWebView }
                .post { loadReportResult(this@SubmitFragment) }
        }

        private fun loadReportResult(fragment: SubmitFragment) {
            (fragment.findCachedView(R.id.webView) as LollipopFixedWebView)
                .loadUrl(NewsServerRedirect.map("https://m.12388.gov.cn/reportResult.html"))
        }
    }

    fun showPermissionDenied() {
        context?.let { showAlert(it, "读取文件权限被拒绝，如果想使用该功能需要手动去开启读取文件权限！") }
    }

    fun showPermissionRationale() {
        context?.let { showAlert(it, "读取文件权限被拒绝，如果想使用该功能需要手动去开启读取文件权限！") }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 49 is the request code passed by openFilePicker, so only file picker results are handled
        // here. An empty message script is loaded first on every such result, including a
        // cancelled one.
        if (requestCode == 49) {
            (findCachedView(R.id.webView) as LollipopFixedWebView).loadUrl(JsCallBuilder.message(""))

            // A cancelled picker or a missing intent leaves uri null, and nothing further happens.
            var uri: Uri? = if (data != null && resultCode == Activity.RESULT_OK) {
                data.data
            } else {
                null
            }

            uri?.let { u ->
                val originalUri = Uri.parse(u.toString())
                // If no file path can be resolved, onActivityResult returns without telling the
                // page.
                val filePath = FilePathResolver.getPath(context, originalUri) ?: return
                val selectedFile = File(filePath)
                val fileUri = Uri.fromFile(selectedFile)

                // A size that cannot be read counts as 0 bytes, so that file always passes the
                // size check.
                val fileSize = try {
                    FileUtils.getFileSize(selectedFile)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    0L
                }

                // The count is checked before the size. With maxAttachments 3 and three files
                // already attached, a fourth file is refused whatever its size.
                if (attachmentCount >= maxAttachments) {
                    val msg = "不能超过${maxAttachments}个附件"
                    (findCachedView(R.id.webView) as LollipopFixedWebView).loadUrl(JsCallBuilder.message(msg))
                    System.out.println("只能选取${maxAttachments}个文件!")
                } else {
                    // Example: with a 5 MB limit (5242880 bytes), a file of 6,000,000 bytes is
                    // refused.
                    if (fileSize > maxFileSize) {
                        (findCachedView(R.id.webView) as LollipopFixedWebView).loadUrl(JsCallBuilder.message("所上传附件过大，应小于5M"))
                    } else {
                        // The file type is judged from the file URI string, not from the file's
                        // contents.
                        val isImage = FileUtils.isImageType(FileUtils.getFileType(fileUri.toString()))
                        if (isImage) {
                            // The count is raised before the file is stored, so keys start at "1".
                            // Adding two files, deleting one and adding another leaves
                            // attachmentCount at 2 and uploadCount at 3, and the new file replaces
                            // key "2".
                            attachmentCount++
                            uploadCount++
                            attachedFiles[Integer.toString(attachmentCount)] = selectedFile

                            (findCachedView(R.id.webView) as LollipopFixedWebView)
                                .loadUrl(JsCallBuilder.imageAttachment(selectedFile, fileUri.toString(), attachmentCount, uploadCount))

                            (findCachedView(R.id.webView) as LollipopFixedWebView)
                                .loadUrl(JsCallBuilder.imagePreview(selectedFile, fileUri.toString(), attachmentCount, uploadCount))
                        } else if (MediaTypeChecker.isVideo(fileUri.toString())) {
                            // A video gets the same numbering as a picture but only an attachment
                            // script, with no preview.
                            attachmentCount++
                            uploadCount++
                            attachedFiles[Integer.toString(attachmentCount)] = selectedFile

                            (findCachedView(R.id.webView) as LollipopFixedWebView)
                                .loadUrl(JsCallBuilder.videoAttachment(fileUri.toString(), attachmentCount, uploadCount))
                        } else {
                            (findCachedView(R.id.webView) as LollipopFixedWebView).loadUrl(JsCallBuilder.message("请上传图片或视频！"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout only on the first call. Later calls return the same rootView, so the
     * WebView keeps its loaded page and history.
     */
    @SuppressLint("JavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_submit, container, false).also {
                it.findViewById<LollipopFixedWebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
                it.findViewById<LollipopFixedWebView>(R.id.webView).background.alpha = 0

                it.findViewById<LollipopFixedWebView>(R.id.webView).apply {
                    // The bridge's methods become callable from the page's script as methods of
                    // the "zjw" object.
                    addJavascriptInterface(createJsBridge(), "zjw")
                    removeJavascriptInterface("accessibility")
                    removeJavascriptInterface("accessibilityTraversal")
                    removeJavascriptInterface("searchBoxJavaBridge_")
                    isHorizontalScrollBarEnabled = true
                    isVerticalScrollBarEnabled = true
                    settings.setAppCacheEnabled(true)
                    settings.setUseWideViewPort(true)
                    settings.setDatabaseEnabled(true)
                    settings.setDomStorageEnabled(true)
                    settings.setTextZoom(100)
                    settings.setAllowFileAccess(true)
                    settings.setJavaScriptEnabled(true)
                    settings.setAllowFileAccess(true)
                    settings.setJavaScriptCanOpenWindowsAutomatically(true)
                    settings.setSupportMultipleWindows(true)
                    settings.setDefaultTextEncodingName("utf-8")
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT)
                    settings.setUseWideViewPort(true)
                    settings.setDomStorageEnabled(true)
                    // An HTTPS page may not load any HTTP content.
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
                    // The client receives this WebView and this fragment so it can show or hide
                    // the progress and error views and record failedUrl.
                    webViewClient = SubmitWebViewClient(this@apply, this@SubmitFragment)
                    webChromeClient = SubmitChromeClient()
                    loadUrl(NewsServerRedirect.map("https://m.12388.gov.cn"))
                }
                // The back button moves back through the WebView's history and does nothing when
                // there is no earlier page.
                it.findViewById<ImageView>(R.id.link_webview_nav)?.setOnClickListener {
                    goBackIfPossible(it)
                }
            }
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the cache is cleared; rootView is kept, so later lookups fill the cache again from
        // the same views.
        clearViewCache()
    }

    private fun goBackIfPossible(view: View) {
        // Relies on onCreateView having set rootView, which holds because this listener is only
        // attached there.
        if (rootView!!.findViewById<LollipopFixedWebView>(R.id.webView).canGoBack()) {
            rootView!!.findViewById<LollipopFixedWebView>(R.id.webView).goBack()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passes the request code and grant results to handlePermissionResult; the permission
        // names are not used.
        handlePermissionResult(this, requestCode, grantResults)
    }

    /**
     * The picker accepts any openable file of any type; only onActivityResult limits uploads to
     * pictures and videos.
     */
    fun openFilePicker() {
        Intent(Intent.ACTION_GET_CONTENT).also {
            it.addCategory(Intent.CATEGORY_OPENABLE)
            it.type = "*/*"
        }.let {
            startActivityForResult(it, 49)
        }
    }

    /**
     * For a FragmentPermissionRequest this ends in requestPermissions on this fragment, as long as
     * the fragment is still reachable.
     */
    fun proceedPermissionRequest(request: PermissionRequest) = request.proceed()
}
