package com.beldanix.news.ui.widget.gallery

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import gallery.GalleryImage
import gallery.ImagePagerAdapter

/**
 * A ViewPager that pages through GalleryImage items and reports each selected image and its index
 * through pageCallback.
 */
class ImageGallery(
    context: Context,
    attrs: AttributeSet?
) : ViewPager(context, attrs) {
    internal val galleryAdapter = ImagePagerAdapter()

    /**
     * Starts as a no-op, so page changes before showImages report nothing.
     */
    internal var pageCallback: (GalleryImage, Int) -> Unit = NoOpPageCallback

    init {
        adapter = galleryAdapter
        addOnPageChangeListener(ImageGalleryPageListener(this))
    }

    fun showImages(
        pos: Int,
        data: List<GalleryImage>,
        callback: (GalleryImage, Int) -> Unit
    ) {
        pageCallback = callback
        galleryAdapter.images = data
        // report the first image right away, before jumping to the requested page; an empty list
        // reports nothing
        val first = galleryAdapter.images.firstOrNull() ?: return
        callback(first, 0)
        // No animation. If pos is 0, only the report above is made for the first image. A pager
        // already on pos selects no page, so that page is reported here.
        val unchanged = pos != 0 && currentItem == pos
        setCurrentItem(pos, false)
        if (unchanged) getCurrentImage()?.let { callback(it, pos) }
    }

    fun getCurrentImage(): GalleryImage? {
        if (galleryAdapter.images.isEmpty()) {
            return null
        }
        // currentItem can be past the end when the list is shorter than the pager's position.
        if (galleryAdapter.images.size <= currentItem) {
            return null
        }
        return galleryAdapter.images[currentItem]
    }
}
