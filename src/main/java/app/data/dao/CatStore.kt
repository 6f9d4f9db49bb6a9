package app.data.dao

import com.beldanix.news.source.entity.CatEntity

/**
 * Categories keyed by an Int id; findCat may return null.
 */
interface CatStore {

    fun getCats(): MutableList<CatEntity>

    fun setCats(cats: List<CatEntity>)

    fun clearCats()

    fun findCat(id: Int): CatEntity?

    fun removeCat(id: Int)
}
