/*
 * Shows a full-screen, transparent dialog that pages through gallery images and can save the
 * current one. A caller fills the list with showImages, which then shows the dialog, and
 * onCreateView builds the pager once and keeps currentIndex in step with swipes. The save button
 * enters the permission flow in GalleryPermissions, which calls back into saveFile or one of the
 * two alert methods.
 */
package gallery

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.beldanix.news.R
import com.beldanix.news.ui.widget.gallery.ImageGallery
import app.glide.ImageSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import permissions.dispatcher.PermissionRequest
import app.ui.Toaster
import app.ui.showAlert

class ImageGalleryDialog : DialogFragment() {

    /**
     * This is the dialog's own copy of the caller's list. onCreateView reads it once, so it must
     * be filled before the dialog is shown.
     */
    private val images = ArrayList<GalleryImage>()
    private var rootView: View? = null
    private var startIndex = 0
    private var currentIndex = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before super, because super sets the dialog's
        // content, and requesting a feature after content is set throws.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated tree is kept, so a later onCreateView returns the same view and the
        // listeners are not attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_gallery_dialog, container, false)
            val gallery = rootView!!.findViewById<ImageGallery>(R.id.imageGallery)
            gallery.showImages(startIndex, images) { _, position ->
                rootView!!.findViewById<TextView>(R.id.gallery_index).text = "${position+1} / ${images.size}"
                // saveFile reads this index to pick which image to save.
                currentIndex = position
            }
            rootView!!.findViewById<ImageView>(R.id.gallery_close).setOnClickListener(this::onCloseClicked)
            rootView!!.findViewById<ImageView>(R.id.gallery_save).setOnClickListener(this::onSaveClicked)
        }
        return rootView
    }

    private fun onCloseClicked(view: View?) {
        dismiss()
    }

    private fun onSaveClicked(view: View?) {
        // If the permission flow throws, the save is attempted anyway without it.
        try {
            requestStoragePermissions()
        } catch (e: Exception) {
            saveFile()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // Every result goes to the shared handler, which ignores request codes other than its own.
        handlePermissionResult(requestCode, grantResults)
    }

    fun showPermissionDenied() {
        context?.let {
            showAlert(it ,"读取文件权限被拒绝，如果想使用该功能需要手动去开启读取文件权限！")
        }
    }

    fun showPermissionRationale() {
        context?.let {
            showAlert(it ,"读取文件权限被拒绝，如果想使用该功能需要手动去开启读取文件权限！")
        }
    }

    fun saveFile() {
        // An image with a null url is skipped with no message.
        // The url is read once here, so a swipe during the save does not mix two images.
        val url = images[currentIndex].url?: let { return }
        try {
            // The download runs on the IO dispatcher. The result toast is posted through rootView
            // so it runs on the main thread, and it is skipped if rootView is null.
            GlobalScope.launch(Dispatchers.IO) {
                val ext = url.let {
                    // This takes the text after the last dot of the path's last segment, so
                    // "a/b.jpg?w=1" gives "jpg". A segment with no dot gives "jpg".
                    it.substringBefore('?').substringAfterLast('/').substringAfterLast(".", "jpg")
                }
                ImageSaver().downloadToPictures(url, context, ext) {
                    rootView?.post {
                        Toaster.create(context?.applicationContext, "保存${if(it) "成功,请到相册查看" else "失败"}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: Exception) {
            Toaster.create(context?.applicationContext, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
    }

    fun showImages(list: List<GalleryImage>, fragmentManager: FragmentManager, startIndex: Int) {
        // The old list is replaced, and startIndex is set before show so the first onCreateView
        // opens at that page.
        images.clear()
        images.addAll(list)
        this.startIndex = startIndex
        show(fragmentManager, null)
    }

    /**
     * The request proceeds at once, so the rationale case still goes straight to the system
     * prompt.
     */
    fun proceedPermissionRequest(request: PermissionRequest) {
        request.proceed()
    }
}
