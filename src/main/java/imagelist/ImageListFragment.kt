package imagelist

import ui.catlist.BaseListFragment

/**
 * A category page: the picture list of a style-4 category.
 */
class ImageListFragment : BaseListFragment()
