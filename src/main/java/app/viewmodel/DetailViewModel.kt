/*
 * Loads a category's paged feed and single articles for display, and records which articles have
 * been read. loadPage runs on the IO dispatcher, fetches the slider and the category list at the
 * same time, merges them into ListItems and hands the page to the callback. loadDetail fetches an
 * article, rewrites its HTML and posts it to detailLiveData. Read state comes from readableDao
 * lookups and markReadable writes to it, so later page and detail loads flag those keys.
 * currentCat must be assigned before loadPage is called.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.feed.list.ErrorKind
import app.feed.list.LayoutType
import app.feed.list.ListItem
import app.feed.list.PageProvider
import app.feed.list.PageResult
import app.glide.ItemTypeResolver
import app.net.api.ApiService
import com.beldanix.news.source.entity.CatEntity
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.ReadableEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DetailViewModel(database: NewsRoomDatabase, api: ApiService) : CommonViewModel(database, api), PageProvider {
    /**
     * Must be set before loadPage runs, because reading a lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentCat: CatEntity
    val detailLiveData: MutableLiveData<DetailEntity> by lazy(LazyThreadSafetyMode.NONE) { MutableLiveData<DetailEntity>() }
    val loadingLiveData: MutableLiveData<Boolean> by lazy(LazyThreadSafetyMode.NONE) { MutableLiveData<Boolean>() }

    private val readableDao by lazy(LazyThreadSafetyMode.NONE){database.readableStore}
    /**
     * @param page the number of the page to load, from 1
     * @param callback receives the loaded page
     */
    override fun loadPage(page: Int, callback: (PageResult) -> Unit) {
        val items: MutableList<ListItem> = mutableListOf()
        viewModelScope.launch(Dispatchers.IO) {
            // The banner is requested only for the first page of a category whose showBanner is
            // set. Otherwise bannerLoad stays null and no slider call is made.
            val bannerLoad = if (page == 1 && currentCat.showBanner) {
                async(Dispatchers.IO) { api.fetchSlider(currentCat.catid) }
            } else {
                null
            }
            // Both requests run at the same time. The list result is awaited first and the banner
            // after it.
            val result = async(Dispatchers.IO) { api.fetchCategoryList(currentCat.catid, page) }.await()
            if (bannerLoad != null) {
                val bannerResult = bannerLoad.await()
                if (bannerResult.isSuccess) {
                    if (bannerResult.data!!.isNotEmpty()) {
                        val bannerItem = ListItem(bannerResult.data!!)
                        bannerItem.state = LayoutType.BANNER
                        // Index 0 puts the banner above every list item of page 1. A failed or
                        // empty slider result adds nothing.
                        items.add(0, bannerItem)
                    }
                }
            }
            if (result.isSuccess) {
                val dataBody = result.data!!
                val response = dataBody.mapIndexed { index, bean ->
                    bean.readable = hasReadable(bean.key)
                    ListItem(bean).apply {
                        // The layout depends on page, position and the category's id and style, so
                        // the same entry can render differently on different pages.
                        state = ItemTypeResolver.resolveType(page, index, currentCat.catid, currentCat.style, bean)
                        label = bean.key
                    }
                }
                items.addAll(response)
            }
            // A failed result with serverCode 0 is reported as NODATE. Any other outcome,
            // including success, carries NETERROR and the server message, and the success flag
            // tells the receiver which case applies.
            if (result.serverCode ==0 && !result.isSuccess) {
                callback(PageResult(items, result.isSuccess, ErrorKind.NODATE))
            } else {
                callback(PageResult(items, result.isSuccess, ErrorKind.NETERROR, result.message))
            }
        }
    }

    private fun fetchDetail(key: String): DetailEntity?{
        val detailResult = api.fetchDetail(key)
        val bean = if (detailResult.isSuccess){
            detailResult.data
        } else{
            null
        }
        // Replaces the page's font stack with MyFont. It then hides the first header, headx and
        // video blocks by swapping their class attribute for display:none. Each replaceFirst
        // changes only the first match.
        var str = bean?.content?.replace("\"Helvetica Neue\",Helvetica,\"Microsoft Yahei\",\"Hiragino Sans GB\",STHeiTi,sans-serif", "MyFont");
        str = str?.replaceFirst("class=\"header\"", "style=\"display: none\"");
        str = str?.replaceFirst("class=\"headx\">", "style=\"display: none\">");
        str = str?.replaceFirst("class=\"video\">", "style=\"display: none\">");
        if (bean != null){
            bean.content =str
        }
        return bean
    }

    private fun hasReadable(key: String): Boolean{
        return readableDao.findReadable(key) != null
    }

    fun loadDetail(key: String){
        runIO {
            val bean = fetchDetail(key)
            bean?.let {
                // Sets the read state on every content entry of each category before the article
                // is published.
                it.categorys?.forEach { it.contents?.forEach { bean -> bean.readable = hasReadable(bean.key) } }
            }
            if (bean != null) {
                detailLiveData.postValue(bean)
            } else {
                // On failure, loadingLiveData receives true and a retry message is posted instead
                // of a detail.
                loadingLiveData.postValue(true)
            }
            if (bean == null) {
                messageLiveData?.postValue("请稍后重试")
            }
        }
    }

    fun markReadable(key: String){
        runIO {
            // Saves a record keyed by the article key, so hasReadable returns true for it in later
            // loads.
            val readable = ReadableEntity().apply {
                this.key = key
            }
            readableDao.saveReadable(readable)
        }
    }
}
