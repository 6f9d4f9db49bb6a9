/*
 * Runs the news search screen: a keyword typed into the input, or a tapped history or hot-word
 * chip, goes through doSearch, which checks it, clears the old results, stores it as
 * viewModel.keyword and asks pageListLoader to reload. SearchViewModel LiveData then drives what
 * is shown: history chips, hot chips, the loading state and the no-data state. Each switches
 * between the history panel, the results list and the empty view. onCreate must assign viewModel
 * before building PageListController, and it registers observers before loadHistoryWords so the
 * first history emission is rendered. Result rows render ListItemEntity data; tapping a row marks
 * it read and navigates to it.
 */
package com.beldanix.news.ui.search

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.entity.SearchHistoryEntity
import com.beldanix.news.utils.LocalGlideModule
import com.beldanix.news.view.CommonActivity
import com.google.android.material.chip.Chip
import app.ui.Toaster
import app.ui.obtainViewModel
import app.ui.singleTap
import app.feed.list.LayoutType
import app.feed.list.ListAdapter
import app.feed.list.PageListController
import app.skin.FontManager
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.layout_list_noimage_item.view.*
import kotlinx.android.synthetic.main.layout_list_other_item.view.*
import navigation.ItemNavigator
import app.glide.RequestManagers
import app.glide.TimeUtil
import app.viewmodel.SearchViewModel

class SearchActivity : CommonActivity() {

    /**
     * Assigned only in onCreate; row binders and chip listeners read it lazily, so they depend on
     * onCreate having completed.
     */
    private lateinit var viewModel: SearchViewModel

    /**
     * Built at the end of onCreate from the list, the refresh layout, the view model and the
     * adapter; doSearch restarts loading through retryLoad.
     */
    private lateinit var pageListLoader: PageListController

    /**
     * 搜索结果列表
     */
    private val adapter: ListAdapter = ListAdapter().apply {
        // 图文新闻(带缩略图)
        addHolderCreator {
            layoutRes = R.layout.layout_list_other_item
            state = LayoutType.DEFAULT
            binder = { view, pos, wrapper ->
                val data = wrapper.data as ListItemEntity
                // 加载图片
                LocalGlideModule.runIfAlive(this@SearchActivity) {
                    RequestManagers.getRequestManager(this)
                        .load(data.thumblist)
                        .into(view.list_other_item_image)
                }
                with(view) {
                    list_other_item_title.text = data.title
                    list_other_item_label.text = data.tagTime
                    // Runs after the text is set, so the read or unread styling applies to the
                    // title and label just filled in.
                    ListAdapter.bind(data, list_other_item_title, list_other_item_label)
                    // Marks the item read in the view model by key and also flips the local flag,
                    // so the immediate re-bind shows the read style without waiting for a reload;
                    // only then does it navigate.
                    singleTap {
                        viewModel.markReadable(data.key)
                        data.readable = true
                        ListAdapter.bind(data, list_other_item_title, list_other_item_label)
                        ItemNavigator.navigate(this@SearchActivity, data)
                    }
                }
            }
        }

        // 文字新闻(无图片)
        addHolderCreator {
            layoutRes = R.layout.layout_list_noimage_item
            state = LayoutType.NOIMAGE
            binder = { view, pos, wrapper ->
                val data = wrapper.data as ListItemEntity
                with(view) {
                    // Here bind runs before the texts are assigned, the reverse of the image row.
                    ListAdapter.bind(data, list_noimage_item_title, list_noimage_item_label)
                    list_noimage_item_title.text = data.title
                    list_noimage_item_label.text = data.tagTime
                    singleTap {
                        viewModel.markReadable(data.key)
                        data.readable = true
                        ListAdapter.bind(data, list_noimage_item_title, list_noimage_item_label)
                        ItemNavigator.navigate(this@SearchActivity, data)
                    }
                }
            }
        }
    }


    /**
     * 添加历史记录
     */
    private fun addHistoryChip(history: String) {
        // Each chip is single-line and ellipsized at the end, with colours picked by night mode;
        // clicking it puts the word back into the input and searches.
        val chip = Chip(this)
        chip.setTextAppearanceResource(R.style.SearchHistoryItem)
        chip.typeface = FontManager.typeface(this)
        chip.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        chip.isSingleLine = true
        chip.ellipsize = TextUtils.TruncateAt.END
        chip.text = history
        if (isNightModeEnabled()) {
            chip.setTextColor(resources.getColor(R.color.colorTextDark_night))
            chip.setChipBackgroundColorResource(R.color.colorListItemBackground_night)
        } else {
            chip.setTextColor(resources.getColor(R.color.colorTextDark))
            chip.setChipBackgroundColorResource(R.color.colorWhiteContainer)
        }
        chip.setOnClickListener {
            onHistoryChipClick(this, history, it)
        }
        group_history.addView(chip)
    }

    /**
     * Moves the cursor to the end of the filled-in word and clears historyLoaded before searching,
     * as the keyboard search action does.
     */
    private fun onHistoryChipClick(activity: SearchActivity, keyWord: String, view: View) {
        activity.search_input.setText(keyWord)
        activity.search_input.setSelection(keyWord.length)
        activity.viewModel.historyLoaded = false
        activity.doSearch()
    }

    private fun addHotChip(hotWord: String) {
        val chip = Chip(this)
        chip.setTextAppearanceResource(R.style.SearchHistoryItem)
        chip.typeface = FontManager.typeface(this)
        chip.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        chip.isSingleLine = true
        chip.ellipsize = TextUtils.TruncateAt.END
        chip.text = hotWord
        if (isNightModeEnabled()) {
            chip.setTextColor(resources.getColor(R.color.colorHistoryLabel_night))
            chip.setChipBackgroundColorResource(R.color.colorHistoryLabelBG_night)
        } else {
            chip.setTextColor(resources.getColor(R.color.colorHistoryLabel))
            chip.setChipBackgroundColorResource(R.color.colorWhiteContainer)
        }
        chip.setOnClickListener {
            onHotChipClick(this, hotWord, it)
        }
        group_hot.addView(chip)
    }

    private fun onHotChipClick(activity: SearchActivity, keyWord: String, view: View) {
        activity.search_input.setText(keyWord)
        activity.search_input.setSelection(keyWord.length)
        // Unlike the history-chip and keyboard paths, a hot-word search sets historyLoaded to
        // true.
        activity.viewModel.historyLoaded = true
        activity.doSearch()
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(search_input.windowToken, 0)
    }

    /**
     * Removes all history chips and rebuilds them on every emission, so chips do not pile up
     * across updates; each chip shows the entry's key. An empty list hides the label with GONE.
     */
    private fun onHistoryChanged(activity: SearchActivity, history: List<SearchHistoryEntity>) {
        if (history.isEmpty()) {
            activity.search_history_label.visibility = View.GONE
        } else {
            activity.search_history_label.visibility = View.VISIBLE
        }
        activity.group_history.removeAllViews()
        for (item in history) {
            activity.addHistoryChip(item.key)
        }
    }

    /**
     * Always hides the spinner and the no-data view first. True shows the results layout and makes
     * the history panel INVISIBLE, which keeps its space; false removes the results layout and
     * shows history again.
     */
    private fun onProgressChanged(activity: SearchActivity, show: Boolean) {
        activity.search_progress.visibility = View.GONE
        activity.search_nodata.visibility = View.GONE
        if (show) {
            activity.search_layout_refresh.visibility = View.VISIBLE
            activity.layout_search_history.visibility = View.INVISIBLE
        } else {
            activity.search_layout_refresh.visibility = View.GONE
            activity.layout_search_history.visibility = View.VISIBLE
        }
    }

    /**
     * The show flag is ignored: any emission, including false, switches to the no-data view and
     * hides both the results and history.
     */
    private fun onNoDataChanged(activity: SearchActivity, show: Boolean) {
        activity.search_progress.visibility = View.GONE
        activity.search_nodata.visibility = View.VISIBLE
        activity.search_layout_refresh.visibility = View.INVISIBLE
        activity.layout_search_history.visibility = View.INVISIBLE
    }

    /**
     * An empty list hides the hot label with INVISIBLE, so it keeps its space, unlike the history
     * label, which uses GONE.
     */
    private fun onHotChanged(activity: SearchActivity, hotList: ArrayList<String>) {
        activity.group_hot.removeAllViews()
        if (hotList.isEmpty()) {
            activity.search_hot_label.visibility = View.INVISIBLE
        } else {
            activity.search_hot_label.visibility = View.VISIBLE
        }
        for (item in hotList) {
            activity.addHotChip(item)
        }
    }

    /**
     * Returns true, consuming the event, only for the IME search action; other actions return
     * false and are left to default handling.
     */
    private fun onEditorAction(
        activity: SearchActivity,
        textView: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.viewModel.historyLoaded = false
            activity.doSearch()
            return true
        }
        return false
    }

    /**
     * Adds no delay of its own; the 500 ms wait comes from postDelayed in onCreate.
     */
    private fun showKeyboardDelayed(activity: SearchActivity) {
        activity.showKeyboard()
    }


    /**
     * Resets the no-more-data flag so paging can load again. The input is trimmed first, so "
     * news " is checked and stored as "news". The adapter is cleared and notified before the
     * reload so old results vanish. The keyword is stored before retryLoad so the load started
     * there can read it.
     */
    private fun doSearch() {
        search_layout_refresh.setNoMoreData(false)
        val keyword = search_input.text.toString().trim()
        if (TimeUtil.isAlphanumeric(keyword)) {
            search_progress.visibility = View.VISIBLE
            search_layout_refresh.visibility = View.VISIBLE
            layout_search_history.visibility = View.INVISIBLE
            hideKeyboard()
            adapter.clearAll()
            adapter.notifyDataSetChanged()
            viewModel.keyword = keyword

            pageListLoader.retryLoad()
        } else {
            // A rejected keyword only shows a short toast; the input and current views stay as
            // they are.
            Toaster.FACTORY.create(applicationContext, "请输入有效关键字", Toast.LENGTH_SHORT)
                .show()
        }
    }


    private fun showKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(search_input, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        search_input.typeface = FontManager.typeface(this)

        viewModel = obtainViewModel(SearchViewModel::class.java)
        viewModel.historyLiveData.observe(this) { onHistoryChanged(this, it) }
        viewModel.loadingLiveData.observe(this) { onProgressChanged(this, it) }
        viewModel.emptyLiveData.observe(this) { onNoDataChanged(this, it) }
        viewModel.suggestionLiveData.observe(this) { onHotChanged(this, it) }

        // Clears the input, hides the results and no-data views, shows history and reopens the
        // keyboard; the adapter keeps its old rows until the next search clears them.
        search_btn_clean.singleTap {
            search_nodata.visibility = View.INVISIBLE
            search_layout_refresh.visibility = View.INVISIBLE
            layout_search_history.visibility = View.VISIBLE
            search_input.setText("")
            showKeyboard()
        }

        search_input.setOnEditorActionListener { textView, actionId, event ->
            onEditorAction(this, textView, actionId, event)
        }

        // Called after the observers are registered, so the loaded history reaches
        // onHistoryChanged.
        viewModel.loadHistoryWords()

        // Needs the viewModel assigned above, since the controller takes it as its data source.
        pageListLoader = PageListController(search_list, search_layout_refresh, viewModel, adapter)

        search_input.requestFocus()
        // Shows the keyboard 500 ms after requestFocus, once the screen is laid out; showSoftInput
        // needs a focused view in a focused window.
        search_input.postDelayed({ showKeyboardDelayed(this) }, 500)
    }
}
