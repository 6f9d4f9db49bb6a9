/*
 * Default page callback that ignores every report until showImages sets one.
 */
package com.beldanix.news.ui.widget.gallery

import gallery.GalleryImage

internal object NoOpPageCallback : (GalleryImage, Int) -> Unit {
    override fun invoke(img: GalleryImage, pos: Int) {

    }
}
