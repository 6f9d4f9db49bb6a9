/*
 * Declares reading the whole search history and storing one entry.
 */
package app.data.dao

import com.beldanix.news.source.entity.SearchHistoryEntity

interface SearchHistoryStore {
    fun getSearchHistory(): MutableList<SearchHistoryEntity>
    fun setSearchHistory(history: SearchHistoryEntity)
}
