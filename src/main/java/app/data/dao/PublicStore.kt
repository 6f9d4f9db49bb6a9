/*
 * Declares lookup and saving of public entries keyed by a path string.
 */
package app.data.dao

import com.beldanix.news.source.entity.PublicEntity

interface PublicStore {
    fun findPublic(path: String): PublicEntity?

    fun savePublic(publicEntity: PublicEntity)
}
