package app.data.dao

import com.beldanix.news.source.entity.ListItemEntity

/**
 * List items keyed by a string id, with counts and paged or ranged reads; the list getters may
 * return null.
 */
interface ListItemStore {

    fun findListItem(id: String): ListItemEntity?

    fun saveListItem(item: ListItemEntity)

    fun deleteListItem(item: ListItemEntity)

    fun countItems(): Int

    fun countPages(): Int

    fun getItemsPage(page: Int, pageSize: Int): MutableList<ListItemEntity>?

    fun getItemsRange(from: Int, to: Int): MutableList<ListItemEntity>?
}
