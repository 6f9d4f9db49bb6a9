/*
 * Drives a RecyclerView from a flat list of ListItem and uses each item's LayoutType ordinal as
 * the view type. onCreateViewHolder takes the first registered HolderCreator whose state matches,
 * then any DEFAULT creator, then a holder that binds nothing. The init block registers NETERROR
 * and NODATA creators, which showError and showEmpty use through a single placeholder item.
 * clearAll empties the list without notifying, and the next appendItems sends a full refresh. The
 * companion ItemStyler sets read or unread text styles on a row's views.
 */
package app.feed.list

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.api.NetworkChecker
import app.ui.setSingleTapListener
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import com.beldanix.news.ui.widget.day.SYSkinTextView

class ListAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Public and mutable; edits made directly here send no change notification.
     */
    val items = arrayListOf<ListItem>()
    /**
     * Set by clearAll and consumed by the next appendItems, which then refreshes everything
     * instead of inserting a range.
     */
    private var pendingClear = false
    /**
     * Searched in registration order, so the creators from init win over later ones that have the
     * same state.
     */
    private val holderCreators = arrayListOf<HolderCreator>()
    /**
     * Read when the retry view is tapped, so reassigning it later still affects holders that are
     * already bound.
     */
    var onRetry:(()->Unit) = {}

    /**
     * 添加网络错误
     */
    fun showError(error: String) {
        // The error string becomes the item data, but the NETERROR binder from init picks its text
        // from a connectivity check instead.
        items.clear()
        items.add(ListItem(error).apply { state = LayoutType.NETERROR })
        notifyDataSetChanged()
    }

    /**
     * 添加空数据
     */
    fun showEmpty() {
        items.clear()
        // The NODATA creator keeps the default no-op binder, so its inflated layout is shown
        // unchanged.
        items.add(ListItem(itemData = "").apply {
            state = LayoutType.NODATA
        })
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val data = items[position]
        holder.bind(holder.itemView, position, data)
    }

    /**
     * viewType is the ordinal from getItemViewType; for a NETERROR item it matches the creator
     * registered first in init.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        holderCreators.forEach {
            if (it.state.ordinal == viewType) {
                val vh = it.createViewHolder(parent)
                if (vh != null)
                    return vh
            }
        }
        // Reached only when no creator matches; a creator that never sets state stays DEFAULT and
        // so serves every unmatched type.
        holderCreators.forEach {
            if (it.state == LayoutType.DEFAULT) {
                return it.createViewHolder(parent)
            }
        }
        // Last resort when no DEFAULT creator exists; its bind leaves the view as inflated.
        return ErrorViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_search_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // This and the lookup in onCreateViewHolder both use ordinal, so reordering LayoutType
        // changes the numbers but keeps them matching.
        return items[position].state.ordinal
    }

    /**
     * The lambda configures the creator before it is appended; it should set layoutRes.
     */
    fun addHolderCreator(create: HolderCreator.() -> Unit) {
        val creator = HolderCreator()
        create.invoke(creator)
        holderCreators.add(creator)
    }

    class ErrorViewHolder(view: View) : BaseViewHolder(view) {
        override fun bind(itemView: View, position: Int, data: ListItem) {

        }

    }

    init {
        addHolderCreator {
            layoutRes = R.layout.layout_list_load_error
            state = LayoutType.NETERROR
            // On each bind, checks connectivity to choose between a network-unavailable message
            // and a load-failed message, then wires the retry view to onRetry.
            binder = { view, pos, item ->
                val netChecker = NetworkChecker()
                if (!netChecker.isNetworkConnected(view.context.applicationContext)) {
                    view.findViewById<FZMiddleSkinTextView>(R.id.text_error)
                        .text = "当前网络不可用，请检查网络设置"
                } else {
                    view.findViewById<FZMiddleSkinTextView>(R.id.text_error)
                        .text = "加载失败"
                }
                view.findViewById<FZMiddleSkinTextView>(R.id.list_error).setSingleTapListener {
                    onRetry.invoke()
                }
            }
        }
        addHolderCreator {
            layoutRes = R.layout.layout_list_load_nodata
            state = LayoutType.NODATA
        }
    }

    /**
     * The RecyclerView is told nothing here; it only learns of the change when the next
     * appendItems sends a full refresh.
     */
    fun clearAll() {
        pendingClear = true
        items.clear()

    }

    /**
     * Appends a copy of the input after dropping items whose non-empty label already appears in
     * the adapter list. Empty labels never count as duplicates, and items in the same batch are
     * not compared with each other. Example: with existing labels a and empty, an incoming a, b,
     * empty drops a and inserts two items at position 2.
     */
    fun appendItems(items: List<ListItem>) {
        try {
            val incoming = arrayListOf<ListItem>().apply {
                addAll(items)
            }
            // drop incoming items whose non-empty label is already present
            val iterator = incoming.iterator()
            while (iterator.hasNext()) {
                val currentItem = iterator.next()
                if (this.items.any { it.label.isNotEmpty() && currentItem.label.isNotEmpty() && it.label == currentItem.label }) {
                    iterator.remove()
                }
            }
            val addCount = incoming.size
            val startPosition = this.items.size
            this.items.addAll(incoming)
            // After clearAll the old rows were never reported as removed, so a range insert
            // starting at 0 would not match what the RecyclerView holds.
            if (pendingClear) {
                pendingClear = false
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(startPosition, addCount)
            }
        } catch (e: Exception) {
            notifyDataSetChanged()
        }
    }

    /**
     * Styles a row's title and optional label and tag views from item.readable, choosing Read or
     * Default styles. A non-empty titleColor replaces the title style with a fixed color and turns
     * skinning off on SYSkinTextView; otherwise the style is applied and skinning is turned on.
     * API 23 and later use the one-argument setTextAppearance, and earlier versions use the
     * overload that takes a context.
     */
    companion object ItemStyler {
        private fun hasTitleColor(item: ListItemEntity) = item.titleColor?.isNotEmpty() ?: false

        fun bind(
            item: ListItemEntity,
            titleView: TextView,
            labelView: TextView? = null,
            tagView: TextView? = null
        ) {
            // Only the presence of titleColor matters; its own value is never applied.
            var coloredTitle = hasTitleColor(item)
            if (item.readable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!coloredTitle) {
                        titleView.setTextAppearance(R.style.ListTitleStyle_Read)
                        if (titleView is SYSkinTextView) {
                            titleView.setSkinEnabled(true);
                        }
                    } else {
                        if (titleView is SYSkinTextView) {
                            titleView.setSkinEnabled(false)
                        }
                        titleView.setTextColor(Color.parseColor("#ba0404"))
                    }
                    if (labelView != null)
                        labelView.setTextAppearance(R.style.ListLabelStyle_Read)
                    if (tagView != null)
                        tagView.setTextAppearance(R.style.ListSpecialTag_TopRead)
                } else {
                    if (!coloredTitle) {
                        titleView.setTextAppearance(titleView.context, R.style.ListTitleStyle_Read)
                        if (titleView is SYSkinTextView) {
                            titleView.setSkinEnabled(true);
                        }

                    } else {
                        if (titleView is SYSkinTextView) {
                            titleView.setSkinEnabled(false);
                        }
                        titleView.setTextColor(Color.parseColor("#ba0404"))
                    }

                    if (labelView != null)
                        labelView.setTextAppearance(titleView.context, R.style.ListLabelStyle_Read)
                    if (tagView != null)
                        tagView.setTextAppearance(
                            titleView.context,
                            R.style.ListSpecialTag_TopRead
                        )
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!coloredTitle) {
                        titleView.setTextAppearance(R.style.ListTitleStyle_Default)
                        if (titleView is SYSkinTextView) {
                            titleView.setSkinEnabled(true);
                        }

                    } else {
                        if (titleView is SYSkinTextView) {
                            titleView.setSkinEnabled(false)
                        }
                        titleView.setTextColor(Color.parseColor("#ba0404"))
                    }

                    if (labelView != null)
                        labelView.setTextAppearance(R.style.ListLabelStyle_Default)
                    if (tagView != null)
                        tagView.setTextAppearance(R.style.ListSpecialTag_TopDefault)
                } else {
                    if (labelView != null)
                        labelView.setTextAppearance(
                            titleView.context,
                            R.style.ListLabelStyle_Default
                        )
                    if (!coloredTitle) {
                        titleView.setTextAppearance(
                            titleView.context,
                            R.style.ListTitleStyle_Default
                        )
                        if (titleView is SYSkinTextView) {
                            titleView.setSkinEnabled(true)
                        }
                    } else {
                        if (titleView is SYSkinTextView) {
                            titleView.setSkinEnabled(false)
                        }
                        titleView.setTextColor(Color.parseColor("#ba0404"))
                    }

                    if (tagView != null)
                        tagView.setTextAppearance(
                            titleView.context,
                            R.style.ListSpecialTag_TopDefault
                        )
                }
            }
        }
    }
}
