/*
 * Loads a news article or picture gallery by key through ApiService and publishes the results
 * through LiveData fields. Article HTML is rewritten so that it uses a bundled font, and some of
 * its blocks are hidden or removed. filterDetailEntity is the entry point: it copies the stored
 * like and collection flags onto the incoming item, returns the item to the caller on Main, and
 * then loads either the picture detail or the text detail. The like and collection toggles merge
 * the stored row with the last loaded detail or picDetail, then save or delete it, and TempCache
 * holds the key of the last unmarked item.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.dao.ListItemStore
import app.feed.list.LayoutType
import app.feed.list.ListItem
import app.net.api.ApiService
import app.store.TempCache
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.DetailPicEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import gallery.GalleryImage
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailsViewModel(db: NewsRoomDatabase, api: ApiService) : CommonViewModel(db,api) {
    /**
     * Set to true when a text or picture fetch fails; loadPersonDetailById also posts false when
     * it succeeds.
     */
    val notFound by lazy(LazyThreadSafetyMode.NONE) { MutableLiveData<Boolean>() }
    val galleryImages by lazy(LazyThreadSafetyMode.NONE) { MutableLiveData<List<GalleryImage>>() }

    val detailLiveData by lazy(LazyThreadSafetyMode.NONE) { MutableLiveData<DetailEntity>() }

    /**
     * Lazy, so the database's store is only read the first time it is used.
     */
    private val newsDao: ListItemStore by lazy(LazyThreadSafetyMode.NONE) {
        db.listItemStore
    }

    /**
     * Kept so that updateLike and updateCollection can fill an empty title. If both are set,
     * picDetail's values win because they are applied second.
     */
    var detail: DetailEntity?=null
    var picDetail: DetailPicEntity?=null
    /**
     * These start empty and hold the key of the last item unmarked in this view model. Marking
     * that same key again clears its TempCache entry.
     */
    private var collectionKey = ""
    private var likeKey = ""

    private fun loadCachedDetail(id: String): DetailEntity? {
        val response = api.fetchDetail(id)
        if (!response.isSuccess) return null
        response.data?.content = response.data?.content?.run {
            replace("\"Helvetica Neue\",Helvetica,\"Microsoft Yahei\",\"Hiragino Sans GB\",STHeiTi,sans-serif", "MyFont")
                ?.replaceFirst("class=\"header\"", "style=\"display: none\"")
                ?.replaceFirst("class=\"headx\">", "style=\"display: none\">")
                ?.replace("class=\"video\"", "style=\"display: none\"")
                ?.replace("<style type=\"text/css\">", "<style type=\"text/css\">\n@font-face {\n    font-family: \"MyFont\";\n    src:url('file:///android_asset/fonts/fsong.ttf');\n}")
        }
        return response.data
    }

    /**
     * Uses the same font rewrite, but removes the matched zjwvideo anchors instead of hiding
     * header blocks.
     */
    private fun loadPersonDetailWithCache(id: String): DetailEntity? {
        val response = api.fetchDetail(id)
        // Launched before the success check, so this request goes out even when the detail fetch
        // fails; its result is discarded.
        viewModelScope.launch (Dispatchers.IO){
            api.fetchObject("https://api.portal.example/stat/$id")
        }
        if (!response.isSuccess) return null
        response.data?.content = response.data?.content?.run {
            replace("\"Helvetica Neue\",Helvetica,\"Microsoft Yahei\",\"Hiragino Sans GB\",STHeiTi,sans-serif", "MyFont")
            .replace(Regex("<a href=\"zjwvideo *?[\\s\\S]*?\\/>"), "")
                ?.replace("<style type=\"text/css\">", "<style type=\"text/css\">\n@font-face {\n    font-family: \"MyFont\";\n    src:url('file:///android_asset/fonts/fsong.ttf');\n}")
        }
        return response.data
    }

    /**
     * @param remoteEntity 新闻
     * @param isLike 是否喜欢（新闻点赞）
     */
    fun updateLike(remoteEntity: ListItemEntity, isLike: Boolean) {
        runIO {
            // The stored row is preferred so that its existing flags and fields survive; the
            // passed entity is used only when nothing is stored.
            val collectionEntity = newsDao.findListItem(remoteEntity.key) ?: remoteEntity
            if (!isLike) {
                likeKey = collectionEntity.key
                TempCache.put("like_removed", collectionEntity.key)
            }
            // Example: unlike A sets likeKey to A and like_removed to A; liking A again removes
            // the entry, while liking B leaves it.
            if (isLike && likeKey == collectionEntity.key) {
                TempCache.remove("like_removed")
            }
            // An unlike on an uncollected item goes to deleteListItem. Every other case updates the
            // flag and time and goes to saveListItem.
            if (!isLike && !collectionEntity.isCollection) {
                //未喜欢且未收藏
                newsDao.deleteListItem(collectionEntity)
            } else {
                collectionEntity.isLike = isLike
                collectionEntity.likeTime = Date().time
                // Only a row without a title is filled, first from detail and then from picDetail.
                if (collectionEntity.title.isNullOrEmpty()) {
                    if (detail!=null){
                        collectionEntity.title = detail?.title
                        collectionEntity.source = detail?.source
                        collectionEntity.getTimestamp = detail?.getTimestamp
                        collectionEntity.title = detail?.title
                        collectionEntity.thumblist = detail?.thumblist
                        collectionEntity.contentTag = detail?.contentTag
                    }
                    if (picDetail!=null){
                        collectionEntity.title = picDetail?.title
                        collectionEntity.source = picDetail?.source
                        collectionEntity.getTimestamp = picDetail?.time
                        collectionEntity.title = picDetail?.title
                        collectionEntity.thumblist = picDetail?.thumblist
                    }
                }
                // Saved with the new flag and likeTime set to the current millisecond time.
                newsDao.saveListItem(collectionEntity)
            }
        }
    }

    /**
     * Pages hold 20 rows; pageIndex 2 gives start 40, which is passed with limit 20 to
     * getCollectionPage. The callback runs on Main.
     */
    fun queryCollection(pageIndex: Int, callback: (List<ListItem>) -> Unit) {
        val limit = 20
        val start = pageIndex * limit
        viewModelScope.launch(Dispatchers.IO) {
            val queryItem = newsDao.getCollectionPage(limit, start)
            val listItems = mutableListOf<ListItem>().apply {
                queryItem.forEach { entity ->
                    Log.i("搜藏", "queryCollection: ${entity.layout}")
                    val item = ListItem(entity).also {
                        // A DEFAULT or DEFAULT_VIDEO row whose thumblist is null or empty is shown
                        // as NOIMAGE.
                        if ((it.state == LayoutType.DEFAULT || it.state == LayoutType.DEFAULT_VIDEO) && (entity.thumblist == "" || entity.thumblist == null)) {
                            it.state = LayoutType.NOIMAGE
                        }
                    }
                    add(item)
                }
            }
            withContext(Dispatchers.Main) {
                callback(listItems)
            }
        }
    }

    /**
     * Same paging and NOIMAGE rule as queryCollection, but over getLikePage.
     */
    fun queryLike(pageIndex: Int, callback: (List<ListItem>) -> Unit) {
        val limit = 20
        val start = pageIndex * limit
        viewModelScope.launch(Dispatchers.IO) {
            val queryItem = newsDao.getLikePage(limit, start)
            val listItems = mutableListOf<ListItem>().apply {
                queryItem.forEach { entity ->
                    val item = ListItem(entity).also {
                        if ((it.state == LayoutType.DEFAULT || it.state == LayoutType.DEFAULT_VIDEO) && (entity.thumblist == "" || entity.thumblist == null)) {
                            it.state = LayoutType.NOIMAGE
                        }
                    }
                    add(item)
                }
            }
            listItems.forEach {
                Log.i("喜欢",it.data.toString())
            }
            withContext(Dispatchers.Main) {
                callback(listItems)
            }
        }
    }
    /**
     * 收藏
     */
    fun updateCollection(remoteEntity: ListItemEntity, isCollection: Boolean) {
        // Mirrors updateLike for the collection flag. A row is deleted only when it is neither
        // collected nor liked, so the liked list keeps it.
        runIO {
            val collectionEntity = newsDao.findListItem(remoteEntity.key) ?: remoteEntity
            //移除收藏项
            if (!isCollection) {
                this.collectionKey = collectionEntity.key
                TempCache.put("collection_removed", collectionEntity.key)
            }
            if (isCollection && this.collectionKey == collectionEntity.key) {
                TempCache.remove("collection_removed")
            }
            //既没喜欢又没收藏的用isLike进行删除操作
            if (!isCollection && !collectionEntity.isLike) {
                newsDao.deleteListItem(collectionEntity)
            } else {
                collectionEntity.isCollection = isCollection
                // collectionTime is kept separately from likeTime, so each list can use its own
                // time.
                collectionEntity.collectionTime = Date().time
                if (collectionEntity.title.isNullOrEmpty()) {
                    if (detail!=null){
                        collectionEntity.title = detail?.title
                        collectionEntity.source = detail?.source
                        collectionEntity.getTimestamp = detail?.getTimestamp
                        collectionEntity.title = detail?.title
                        collectionEntity.thumblist = detail?.thumblist
                        collectionEntity.contentTag = detail?.contentTag
                    }
                    if (picDetail!=null){
                        collectionEntity.title = picDetail?.title
                        collectionEntity.source = picDetail?.source
                        collectionEntity.getTimestamp = picDetail?.time
                        collectionEntity.title = picDetail?.title
                        collectionEntity.thumblist = picDetail?.thumblist
                    }

                }
                newsDao.saveListItem(collectionEntity)
            }
        }
    }

    /**
     * Callers receive the item with its stored flags before the detail starts loading.
     */
    fun filterDetailEntity(
        remoteItem: ListItemEntity,
        call: ListItemEntity.() -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val localItem = newsDao.findListItem(remoteItem.key)
            localItem?.run {
                // With no stored row, the remote item's own flags are left unchanged.
                remoteItem.isLike = this.isLike
                remoteItem.isCollection = this.isCollection
            }
            withContext(Dispatchers.Main) {
                call(remoteItem)
            }
            // Only model "picture" goes to the gallery loader; every other model goes to the text
            // loader.
            if (remoteItem.model=="picture" ) {
                loadPicDetailById(remoteItem.key)
            } else {
                loadCachedDetailById(remoteItem.key)
            }
        }
    }



    /**
     * Unlike loadCachedDetailById, a failure here sets detail to null and posts null to
     * detailLiveData as well as true to notFound.
     */
    fun loadPersonDetailById(id: String) {
        runIO {
            val detailEntity = loadPersonDetailWithCache(id)
            this@DetailsViewModel.detail = detailEntity
            this@DetailsViewModel.detailLiveData.postValue(detailEntity)
            notFound.postValue(detailEntity == null)
        }
    }

    /**
     * On failure, the previous detail and detailLiveData value are kept and only notFound changes.
     */
    fun loadCachedDetailById(id: String) {
        runIO {
            val detailEntity = loadCachedDetail(id)
            if (detailEntity!=null) {
                this@DetailsViewModel.detail = detailEntity
                this@DetailsViewModel.detailLiveData.postValue(detailEntity)
            } else {
                notFound.postValue(true)
            }
        }
    }

    fun loadPicDetailById(id: String){
        runIO {
            val picResult = api.fetchDetailPic(id)
            if (picResult.isSuccess) {
                // Each image becomes a GalleryImage with the gallery's title and its own note. If
                // images is null, a null list is posted.
                val images = picResult.data!!.images?.map {
                    GalleryImage(it.url, picResult.data!!.title, it.note, null, true)
                }
                // Stored so that the like and collection toggles can fill a stored row from this
                // gallery.
                this@DetailsViewModel.picDetail = picResult.data
                this@DetailsViewModel.galleryImages.postValue(images)
            } else {
                notFound.postValue(true)
            }
        }
    }

    /**
     * The images of the last successfully loaded text detail, or null if none has loaded.
     */
    fun getDetailImages(): List<String>? {
        return detail?.images
    }
}
