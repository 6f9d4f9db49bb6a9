/*
 * Supplies pager pages that each show one gallery image. instantiateItem inflates a page, adds an
 * empty ImageView and downloads the image file into an ImageTarget. The target then adds a second
 * view chosen by the file's type: an ImageView loaded from the url for GIFs, or a zoomable
 * SubsamplingScaleImageView for anything else. Each page view is also its own key, so destroyItem
 * removes it and isViewFromObject compares the view with it.
 */
package gallery

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.beldanix.news.R
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import app.glide.RequestManagers
import java.io.File

class ImagePagerAdapter : PagerAdapter() {

    /**
     * This list backs getCount. ImageTarget also reads it, looking the url up again by position
     * for GIFs.
     */
    private val items = ArrayList<GalleryImage>()

    class ImageTarget(
        private val container: ViewGroup,
        private val view: View,
        private val adapter: ImagePagerAdapter,
        private val position: Int,
    ): SimpleTarget<File>() {
        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            val option = BitmapFactory.Options()
            // Only the header is read, so outMimeType is set without decoding a full bitmap.
            option.inJustDecodeBounds = true
            BitmapFactory.decodeFile(resource.path, option)
            if (option.outMimeType == "image/gif") {
                val image = ImageView(container.context)
                image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // GIFs are loaded again from the url into a plain ImageView rather than from the
                // downloaded file.
                RequestManagers.getRequestManager(view).load(adapter.items[position].url).into(image)
                (view as ViewGroup).addView(image)
            } else {
                val sub = SubsamplingScaleImageView(container.context)
                sub.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                sub.setImage(ImageSource.uri(resource.absolutePath))
                // This allows zooming up to a scale of 10.
                sub.maxScale = 10f
                (view as ViewGroup).addView(sub)
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = (container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.layout_gallery_image_item, container, false)
        val image = ImageView(container.context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        (view as ViewGroup).addView(image)
        try {
            // If starting the download throws, the page falls back to a plain load from the url
            // into another ImageView.
            RequestManagers.getRequestManager(container).download(items[position].url).into(ImageTarget(container, view, this, position))
        } catch (e: Exception) {
            e.printStackTrace()
            val anotherImg = ImageView(container.context)
            anotherImg.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            RequestManagers.getRequestManager(view).load(items[position].url).into(anotherImg)
            view.addView(anotherImg)
        }
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * This returns the backing list itself, so edits made through it do not call
     * notifyDataSetChanged.
     */
    public fun getItems(): ArrayList<GalleryImage> {
        return items
    }

    /**
     * The shown images; setting them notifies the pager.
     */
    var images: List<GalleryImage>
        get() = getItems()
        set(value) = setItems(value)

    public fun setItems(data: List<GalleryImage>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
