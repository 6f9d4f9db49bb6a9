/*
 * Receives an image file from Glide at a fixed requested size, decodes it into a Bitmap and passes
 * it to onBitmapReady, which subclasses override. Lifecycle and load-state callbacks do nothing;
 * the target only stores the request Glide assigns and returns it.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * 图片目标Target
 *
 * 实现Glide的Target，以固定宽高加载图片文件并解码为Bitmap
 */
open class ImageTarget(
    private val width: Int,
    private val height: Int
) : Target<File> {
    /**
     * Glide sets this through setRequest and reads it back through getRequest.
     */
    private var request: Request? = null

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun getSize(cb: SizeReadyCallback) {
        // Reports the constructor size at once, so Glide never waits for a view layout.
        cb.onSizeReady(width, height)
    }

    /**
     * getSize keeps no callback, so there is nothing to remove.
     */
    override fun removeCallback(cb: SizeReadyCallback) = Unit

    override fun onLoadStarted(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        // The file is decoded at full size here; width and height only drive the request. A file
        // that does not decode gives no bitmap.
        val bitmap = BitmapFactory.decodeFile(resource.toString()) ?: return
        onBitmapReady(bitmap)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun setRequest(request: Request?) {
        this.request = request
    }

    override fun getRequest(): Request? {
        return request
    }

    /**
     * 图片解码完成回调
     */
    open fun onBitmapReady(bitmap: Bitmap) {}
}
