/*
 * Only two things differ from CollectionActivity: pages come from the like list, and removals are
 * recognised under the like_removed key.
 */
package com.beldanix.news.ui.like

import app.feed.list.ListItem
import com.beldanix.news.ui.collection.CollectionActivity

/**
 * The liked items, page by page: CollectionActivity over the likes, dropping an item un-liked in
 * its detail screen on return.
 */
class LikeActivity : CollectionActivity() {
    override fun query(page: Int, callback: (List<ListItem>) -> Unit) = viewModel.queryLike(page, callback)
    override val removedKey = "like_removed"
}
