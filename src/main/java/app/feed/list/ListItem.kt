/*
 * Wraps any row data with the LayoutType that the adapter uses as view type and a label used to
 * drop duplicates.
 */
package app.feed.list

import app.glide.ItemTypeResolver
import com.beldanix.news.source.entity.ListItemEntity

class ListItem(itemData: Any) {
    @get:JvmName("data")
    val data: Any = itemData
    var position: Int = 0
    var state: LayoutType = LayoutType.DEFAULT
    var label: String = ""
    fun <T> getData(): T {
        return data as T
    }

    fun updateState(entity: ListItemEntity) {
        state = ItemTypeResolver.resolveTypeByLayout(entity)
    }
}
