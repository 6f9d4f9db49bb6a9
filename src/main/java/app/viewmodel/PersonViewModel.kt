/*
 * Loads person-related text from ApiService inside runIO blocks and posts it to LiveData fields
 * for observers. loadPublicContent reads the PublicStore cache first, and refetches and saves
 * through saveNewPublic when the entry is absent or stale.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.dao.PublicStore
import app.net.api.ApiService
import com.beldanix.news.source.entity.PublicEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import java.util.Date

class PersonViewModel(database: NewsRoomDatabase, api: ApiService) : CommonViewModel(database, api) {

    private val dao: PublicStore by lazy(LazyThreadSafetyMode.NONE) { database.publicStore }

    val infoLiveData = MutableLiveData<String>()

    /**
     * Posted true only when the loadInfo fetch fails; nothing here ever posts false.
     */
    val loadFailedLiveData = MutableLiveData<Boolean>()

    val contentLiveData = MutableLiveData<String>()

    val detailLiveData = MutableLiveData<String>()

    fun loadDetail(key: String) {
        runIO {
            val detail = api.fetchDetail(key)
            // An unsuccessful fetch posts nothing, so detailLiveData keeps its previous value.
            if (detail.isSuccess)
                detailLiveData.postValue(detail.data!!.content)
        }
    }

    fun loadInfo(url: String) {
        runIO {
            val result = api.fetchInfo(url)
            if (result.isSuccess)
                infoLiveData.postValue(result.data!!.info)
            else
                loadFailedLiveData.postValue(true)
        }
    }

    // Serves the cached entry unless it is missing or older than an hour; the result arrives via contentLiveData.
    fun loadPublicContent(key: String): String {
        runIO {
            val entity = dao.findPublic(key)
            if (entity == null)
                contentLiveData.postValue(saveNewPublic(key)?.content)
            else if (entity.time.isOver(1))
                contentLiveData.postValue(saveNewPublic(key)?.content)
            else
                contentLiveData.postValue(entity.content)
        }
        return ""
    }

    // True when more than [hour] hours have passed since this timestamp in milliseconds.
    private fun Long.isOver(hour: Int) = (Date().time - this) / 1000 / 60 / 60 > hour

    private fun saveNewPublic(key: String): PublicEntity? {
        // When the API returns no data, nothing is saved and null is returned, so contentLiveData
        // receives null.
        val entity = api.fetchPublic(key).data ?: return null
        entity.key = key
        dao.savePublic(entity)
        return entity
    }
}
