/*
 * Forwards each page selection in the pager to the gallery's current page callback, passing the
 * image at that position; scroll events are ignored.
 */
package com.beldanix.news.ui.widget.gallery

import androidx.viewpager.widget.ViewPager

internal class ImageGalleryPageListener(private val gallery: ImageGallery) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        gallery.pageCallback(gallery.galleryAdapter.images[position], position)
    }
}
