package app.data.dao

import com.beldanix.news.source.entity.ListItemEntity

/**
 * List items keyed by a string id, with like and collection counts and pages.
 */
interface ListItemStore {

    fun findListItem(id: String): ListItemEntity?

    fun saveListItem(item: ListItemEntity)

    fun deleteListItem(item: ListItemEntity)

    fun countLikes(): Int

    fun countCollections(): Int

    fun getCollectionPage(limit: Int, offset: Int): MutableList<ListItemEntity>

    fun getLikePage(limit: Int, offset: Int): MutableList<ListItemEntity>
}
