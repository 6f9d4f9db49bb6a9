package newslist

import ui.catlist.BaseListFragment

/**
 * A category page: the news list of a category (any style but 0, 3 and 4).
 */
class NewsListFragment : BaseListFragment()
