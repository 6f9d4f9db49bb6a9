/*
 * Declares saving readable records and finding one by string id, nullable.
 */
package app.data.dao

import com.beldanix.news.source.entity.ReadableEntity

interface ReadableStore {

    fun saveReadable(readable: ReadableEntity)

    fun findReadable(id: String): ReadableEntity?
}
