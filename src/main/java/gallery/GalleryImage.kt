package gallery

/**
 * One image of a gallery: its address and the texts shown with it. The last two values are
 * carried along but read nowhere.
 */
class GalleryImage(
    val url: String?,
    val title: String?,
    val subTitle: String?,
    val extra: String?,
    val flag: Boolean
)
