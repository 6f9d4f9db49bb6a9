package videolist

import ui.catlist.BaseListFragment

/**
 * A category page: the video list of a style-3 category.
 */
class VideoListFragment : BaseListFragment()
