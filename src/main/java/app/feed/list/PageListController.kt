/*
 * Drives a paged vertical RecyclerView inside a SmartRefreshLayout, backed by a PageProvider and a
 * ListAdapter. Pull-to-refresh loads the first page and replaces the adapter contents, while
 * load-more requests the page after currentPage and appends it. Construction wires the layout
 * manager, scroll listener, adapter, refresh listener and the adapter's retry hook. Each provider
 * callback is posted to the RecyclerView, so adapter and refresh-layout changes run on the main
 * thread. retryLoad and refreshData also reload the first page but treat empty and failed results
 * differently from onRefresh.
 */
package app.feed.list

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player.ConnectivityHolder
import app.player.PlayerManager
import app.ui.Toaster
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 页面列表控制器
 */
class PageListController(
    private val recyclerView: RecyclerView,
    private val refreshLayout: SmartRefreshLayout,
    private val dataProvider: PageProvider,
    private val adapter: ListAdapter,
    private val emptyView: View? = null
) : OnRefreshLoadMoreListener {

    /**
     * Last page whose items are in the adapter. It is reset to firstPage by a successful
     * first-page load and advanced only when load-more appends items.
     */
    private var currentPage = 1
    private val firstPage = 1

    init {
        setupRecycler()
    }

    override fun onRefresh(layout: RefreshLayout) {
        // Without a network, refresh ends as failed and no page is requested.
        if (!ConnectivityHolder.getOrCreate(refreshLayout.context).let { it.isWifiConnected() || it.isMobileConnected() }) {
            Toaster.FACTORY.make(refreshLayout.context, "当前无可用网络", Toast.LENGTH_SHORT).show()
            layout.finishRefresh(false)
            return
        }
        // The network is up, so page 1 is requested and the result is handled on the main thread.
        dataProvider.loadPage(firstPage) { result ->
            recyclerView.post {
                // Re-enabled up front because an earlier failure or no-more-data state may have
                // disabled load-more.
                refreshLayout.setEnableLoadMore(true)
                if (result.isNoData) {
                    Toaster.FACTORY.make(refreshLayout.context, "暂无新数据", Toast.LENGTH_SHORT).show()
                    refreshLayout.finishRefreshWithNoMoreData()
                } else if (result.isSuccessful) {
                    currentPage = firstPage
                    adapter.clearAll()
                    result.items?.let { adapter.appendItems(it) }
                    refreshLayout.finishRefresh()
                } else {
                    // The error view replaces the list only when it holds three or fewer items, so
                    // a fuller list keeps its content after a failed refresh.
                    if (adapter.items.size <= 3) {
                        adapter.showError("网络错误，稍后重试！")
                    }
                    // Load-more stays off after a failed refresh until a later refresh re-enables
                    // it.
                    refreshLayout.setEnableLoadMore(false)
                    refreshLayout.finishRefresh(false)
                }
            }
        }
    }

    override fun onLoadMore(layout: RefreshLayout) {
        if (!ConnectivityHolder.getOrCreate(refreshLayout.context).let { it.isWifiConnected() || it.isMobileConnected() }) {
            Toaster.FACTORY.make(refreshLayout.context.applicationContext, "当前无可用网络", Toast.LENGTH_SHORT).show()
            layout.finishLoadMore(false)
            return
        }
        // For example, with currentPage at 2 this requests page 3.
        val nextPage = currentPage + 1
        dataProvider.loadPage(nextPage) { result ->
            recyclerView.post {
                if (result.isNoData) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else if (result.isSuccessful) {
                    result.items?.let { newItems ->
                        if (currentPage != nextPage) {
                            adapter.appendItems(newItems)
                            currentPage = nextPage
                        }
                    }
                    layout.finishLoadMore()
                } else {
                    layout.finishLoadMore(false)
                    // Shows the provider's message, which is empty unless the provider set one.
                    Toaster.FACTORY.make(refreshLayout.context.applicationContext, result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Shows emptyView and hides the refresh layout while page 1 reloads, then restores both once
     * the result arrives. This is also the adapter's retry action.
     */
    fun retryLoad() {
        emptyView?.visibility = View.VISIBLE
        refreshLayout.visibility = View.INVISIBLE
        dataProvider.loadPage(firstPage) { result ->
            recyclerView.post {
                refreshLayout.visibility = View.VISIBLE
                if (result.isSuccessful) {
                    currentPage = firstPage
                    adapter.clearAll()
                    // Requires a successful result to carry non-null items.
                    adapter.appendItems(result.items!!)
                } else if (result.errorType == ErrorKind.NODATE) {
                    adapter.showEmpty()
                } else {
                    Toaster.FACTORY.make(refreshLayout.context, "加载失败！", Toast.LENGTH_SHORT).show()
                    adapter.showError("网络错误，稍后重试！")
                }
                emptyView?.visibility = View.GONE
            }
        }
    }

    /**
     * The caller's finish callback runs on the main thread before any adapter change, whatever the
     * outcome.
     */
    fun refreshData(finish: () -> Unit) {
        dataProvider.loadPage(firstPage) { result ->
            recyclerView.post {
                finish()
                if (result.isSuccessful) {
                    currentPage = firstPage
                    adapter.clearAll()
                    adapter.appendItems(result.items!!)
                    // Replays the RecyclerView's layout animation over the freshly loaded items.
                    recyclerView.scheduleLayoutAnimation()
                } else if (result.errorType == ErrorKind.NODATE) {
                    adapter.showEmpty()
                    refreshLayout.setEnableLoadMore(false)
                } else {
                    adapter.showError("")
                    refreshLayout.setEnableLoadMore(false)
                }
            }
        }
    }

    /**
     * Runs from init, so every constructor argument is used during construction.
     */
    private fun setupRecycler() {
        val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(PageScrollListener())
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(this)
        adapter.onRetry = { retryLoad() }
    }

    /**
     * On each scroll event, however small, it asks the shared PlayerManager to reset if attached.
     */
    class PageScrollListener internal constructor() : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            PlayerManager.instance().resetIfAttached()
        }
    }
}
