/*
 * Shows a paged list of items from the query hook and opens an item when it is tapped. The init
 * block registers two holder creators: one with a thumbnail for LayoutType.DEFAULT and one with
 * text only for NOIMAGE. Both record the tapped wrapper before navigating. onCreate sets up the
 * recycler and load-more, then loads page 0. Each page that answers is appended, and the refresh
 * layout is told whether more data remains. On return, onRestart takes a removal key from
 * TempCache and, if it matches the last opened item, removes that row. Subclasses can override
 * query and removedKey to reuse this flow.
 */
package com.beldanix.news.ui.collection

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.widget.day.FZSkinTextView
import com.beldanix.news.ui.widget.day.SYSkinTextView
import com.beldanix.news.ui.widget.day.SkinRefreshLayout
import com.beldanix.news.view.CommonActivity
import app.glide.RequestManagers
import app.feed.list.LayoutType
import app.feed.list.ListAdapter
import app.feed.list.ListItem
import navigation.ItemNavigator
import app.store.TempCache
import app.ui.obtainViewModel
import app.ui.singleTap
import app.viewmodel.DetailsViewModel

open class CollectionActivity : CommonActivity() {
    protected lateinit var viewModel: DetailsViewModel
    val adapter = ListAdapter()
    /**
     * The last tapped wrapper. onRestart uses it to decide which row to drop. It stays null until
     * the first tap.
     */
    private var selectedItem: ListItem? = null
    init {
        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_other_item
            state = LayoutType.DEFAULT
            // Assumes every wrapper with this layout holds a ListItemEntity; any other data makes
            // the cast throw.
            binder = { view: View, position: Int, wrapper: ListItem ->
                val data = wrapper.data as ListItemEntity
                RequestManagers.getRequestManager(applicationContext).load(data.thumblist).into(view.findViewById<ImageView>(R.id.list_other_item_image))
                val title = view.findViewById<SYSkinTextView>(R.id.list_other_item_title)
                title.text = data.title
                val label = view.findViewById<FZSkinTextView>(R.id.list_other_item_label)
                label.text = data.tagTime
                view.singleTap {
                    // Recorded before navigating, so that onRestart can match a removal reported
                    // by the opened screen.
                    selectedItem = wrapper
                    ItemNavigator.navigate(this@CollectionActivity, data)
                }
            }
        }
        adapter.addHolderCreator {
            layoutRes = R.layout.layout_list_noimage_item
            state = LayoutType.NOIMAGE
            binder = { view: View, position: Int, wrapper: ListItem ->
                val data = wrapper.data as ListItemEntity
                val title = view.findViewById<SYSkinTextView>(R.id.list_noimage_item_title)
                title.text = data.title
                val label = view.findViewById<FZSkinTextView>(R.id.list_noimage_item_label)
                label.text = data.tagTime
                view.singleTap {
                    selectedItem = wrapper
                    ItemNavigator.navigate(this@CollectionActivity, data)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        viewModel = obtainViewModel(DetailsViewModel::class.java)
        val recycler = findViewById<RecyclerView>(R.id.list_collection)

        recycler.layoutManager = LinearLayoutManager(recycler.context, RecyclerView.VERTICAL, false)

        recycler.adapter = adapter
        val refresh = findViewById<SkinRefreshLayout>(R.id.collection_refresh)
        refresh.setOnLoadMoreListener {
            // The next page number comes from the last page that answered. Repeated pulls made
            // before an answer arrives therefore ask for the same page again.
            loadCollection(currentPage + 1)
        }

        loadCollection(0)
    }
    /**
     * The number of the last page whose results arrived. It starts at 0, matching the first load.
     */
    private var currentPage = 0

    /** The page query and the TempCache key a detail screen reports a removal under; LikeActivity's are the likes'. */
    protected open fun query(page: Int, callback: (List<ListItem>) -> Unit) = viewModel.queryCollection(page, callback)
    protected open val removedKey = "collection_removed"

    private fun loadCollection(page: Int) {
        query(page) {
            currentPage = page
            adapter.appendItems(it)
            // An empty first page means there is nothing to show, so the whole list container is
            // hidden.
            if (it.isEmpty() && page == 0) {
                findViewById<SkinRefreshLayout>(R.id.collection_refresh).visibility = View.GONE
            }
            // Any empty page ends load-more. For example, if pages 0 and 1 returned rows and page
            // 2 is empty, currentPage becomes 2, no rows are added, and the layout is marked as
            // having no more data.
            if (it.isEmpty()) {
                findViewById<SkinRefreshLayout>(R.id.collection_refresh).finishLoadMoreWithNoMoreData()
            } else {
                findViewById<SkinRefreshLayout>(R.id.collection_refresh).finishLoadMore()
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Drop the last opened item if its key was reported as removed from the collection.
        val key = TempCache.take(removedKey) as String?
        key?.also {
            val removed = selectedItem
            // Only the last opened item is compared, so a removal reported for any other item is
            // not applied.
            if (removed != null && ((removed.data) as ListItemEntity).key == key) {
                val index = adapter.items.indexOf(removed)
                // indexOf matches by equality and gives -1 when the item is no longer listed, in
                // which case nothing is changed.
                if (index >= 0) {
                    adapter.items.removeAt(index)
                    // The list is changed before the notification, so the adapter removes and
                    // animates just that one row.
                    adapter.notifyItemRemoved(index)
                    // Removing the last row hides the list in the same way an empty first page
                    // does.
                    if (adapter.items.isEmpty()) {
                        findViewById<SkinRefreshLayout>(R.id.collection_refresh).visibility = View.GONE
                    }
                }
            }
        }
    }
}
