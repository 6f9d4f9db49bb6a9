/*
 * Runs keyword searches page by page, keeps a search history and supplies hot-word suggestions.
 * While historyLoaded is false, loadPage stores the keyword in history. It then queries the search
 * endpoint on the IO dispatcher and maps the results to ListItems, taking each read flag from the
 * readable store. Screen state goes out through loadingLiveData, emptyLiveData, historyLiveData
 * and suggestionLiveData. keyword must be set before loadPage is called.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.feed.list.LayoutType
import app.feed.list.ListItem
import app.feed.list.PageProvider
import app.feed.list.PageResult
import app.glide.TimeUtil
import app.net.api.ApiService
import com.beldanix.news.source.entity.ReadableEntity
import com.beldanix.news.source.entity.SearchHistoryEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchViewModel(database: NewsRoomDatabase, api: ApiService) : CommonViewModel(database, api), PageProvider {
    private val historyDao by lazy(LazyThreadSafetyMode.NONE){ database.searchHistoryStore}
    val historyLiveData = MutableLiveData<List<SearchHistoryEntity>>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val emptyLiveData = MutableLiveData<Boolean>()
    val suggestionLiveData = MutableLiveData<ArrayList<String>>()
    /**
     * While this is false, every loadPage call writes the current keyword into history and
     * republishes the history list.
     */
    var historyLoaded:Boolean = false
    var keyword:String = ""

    private fun hasReadable(key: String): Boolean{
        return database.readableStore.findReadable(key) != null
    }

    /**
     * @param page the number of the page to load, from 1
     * @param callback receives the loaded page
     */
    override fun loadPage(page: Int, callback: (PageResult) -> Unit) {
        if (!TimeUtil.isAlphanumeric(keyword)) {
            messageLiveData?.postValue("请输入有效关键字!")
        }
        viewModelScope.launch(Dispatchers.IO) {
            if(!historyLoaded) {
                historyDao.setSearchHistory(SearchHistoryEntity().apply { key = keyword })
                historyLiveData.postValue(historyDao.getSearchHistory())
            }
            val resultBody = api.searchList("https://api.newsportal.example/searchnew.php", keyword, page)
            if (resultBody.isSuccess) {
                // loadingLiveData receives true on both success and failure, which marks the
                // request as finished.
                loadingLiveData.postValue(true)
                val response = resultBody.data!!.map {
                    it.readable = hasReadable(it.key);
                    ListItem(it).apply {
                        state = LayoutType.DEFAULT
                        // Model "3" or an empty or missing thumbnail list selects NOIMAGE, and
                        // anything else stays DEFAULT. For example, model "1" with no thumblist
                        // still ends as NOIMAGE.
                        if (it.model == "3") {
                            state = LayoutType.NOIMAGE;
                        }
                        if (it.thumblist.isNullOrEmpty()) {
                            state = LayoutType.NOIMAGE;
                        }
                    }
                }
                callback(PageResult(response, resultBody.isSuccess))
                // Only an empty first page signals emptyLiveData. An empty later page is passed to
                // the callback without that signal.
                if (page == 1 && resultBody.data!!.isEmpty()) {
                    emptyLiveData.postValue(true)
                }
            } else {
                loadingLiveData.postValue(true)
                // A failed search passes a null list with the server message and also posts a
                // no-data notice.
                callback(PageResult(null, resultBody.isSuccess, message = resultBody.message))
                messageLiveData?.postValue("暂无数据！")
            }
        }
    }

    /**
     * History is posted from the local store first, then hot words are fetched. Suggestions update
     * only when that request succeeds.
     */
    fun loadHistoryWords() {
        viewModelScope.launch(Dispatchers.IO) {
            historyLiveData.postValue(historyDao.getSearchHistory())
            val resultBody = api.fetchHotSearchWords()
            if(resultBody.isSuccess){
                suggestionLiveData.postValue(resultBody.data)
            }
        }
    }

    fun markReadable(key: String){
        runIO {
            // Stores the key so hasReadable flags the item in later searches.
            val readable = ReadableEntity().apply {
                this.key = key
            }
            database.readableStore.saveReadable(readable)
        }
    }
}
