/*
 * Merges a freshly fetched category list into the local store during construction, so creating an
 * instance runs the whole sync. Stored categories missing from the fetched list are removed, and
 * surviving ones keep their stored order and visibility. New ones are pushed behind them by an
 * offset; the list is then sorted, renumbered 0..n-1 and written back in full, and the version is
 * saved in preferences.
 */
package app.glide

import android.content.Context
import app.data.dao.CatStore
import com.beldanix.news.source.entity.CatEntity

/**
 * 新闻分类数据同步类
 */
class CategorySync(
    private val dao: CatStore, // 分类数据操作接口
    apiCats: List<CatEntity>, // 最新分类数据
    private val context: Context,
    private val version: Int // 数据版本号
) {

    private val indexOffset = 99 // 新分类排序值偏移值
    private var categories = mutableListOf<CatEntity>()
    private val sortLabel = "排序"

    companion object {

        // 根据index升序排序
        private fun compareByIndex(first: CatEntity, second: CatEntity) = compareValues(first.index, second.index)

    }

    init {

        // 本地原有分类列表
        val oldCats = dao.getCats()

        // apiCats中的分类id数组
        val apiCatsIds = HashSet<Int>().apply {
            apiCats.forEach {
                add(it.catid)
            }
        }

        // 从oldCats中剔除apiCats中没有返回的项
        oldCats.forEach {

            if (!apiCatsIds.contains(it.catid)) {

                dao.removeCat(it.catid)

            }

        }

        // 把本地存在的分类项数据更新掉新拉取到的数据
        apiCats.forEachIndexed { index, catDo ->

            val old = dao.findCat(catDo.catid)
            if (old != null) {
                catDo.index = old.index
                catDo.isShow = old.isShow
            } else {
                // For example, a new category at position 3 with fetched index 0 becomes 102. It
                // therefore sorts after stored categories, whose indices are the dense 0..n-1
                // written by the previous sync as long as they stay below 99.
                catDo.index += index + indexOffset
            }

        }

        // 加入最新的分类列表
        categories.addAll(apiCats)

        // 按照index升序
        categories.sortWith { first, second ->

            compareByIndex(first, second)

        }

        // 重置index为循序排列
        categories.forEachIndexed { index, catDo ->
            catDo.index = index
        }

        // 更新本地数据库
        dao.clearCats()
        // The table is cleared first, so afterwards it holds exactly the merged, renumbered list.
        dao.setCats(categories)

        // 保存分类版本号
        val sp = context.getSharedPreferences("cat_version", Context.MODE_PRIVATE)
        sp.edit().putInt("version", version).apply()

    }

}
