/*
 * Feeds a RecyclerView with one header row built from a DetailEntity, followed by every content
 * entry of its categories in category order. The constructor flattens the entries once.
 * onCreateViewHolder picks the layout by view type, and onBindViewHolder fills it through
 * DetailSpecialViewHolder and passes taps to the callback.
 */
package app.news.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.list.ListAdapter.ItemStyler
import com.beldanix.news.R
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.widget.day.FZSkinTextView
import com.beldanix.news.ui.widget.day.SYSkinTextView

class DetailSpecialAdapter(
    private val detailEntity: DetailEntity,
    private val callback: (ListItemEntity) -> Unit
) : RecyclerView.Adapter<DetailSpecialViewHolder>() {

    /**
     * Filled only in init, and nothing here adds or removes entries later, so the row count stays
     * fixed for the adapter's life.
     */
    private val items = mutableListOf<ListItemEntity>()

    init {
        // A null category list leaves items empty, so only the header shows, and a category with
        // null contents is skipped. Each entry gets its category name as contentTag, written onto
        // the same objects the DetailEntity holds.
        detailEntity.categorys?.forEach { category ->
            val name = category.name
            val contents = category.contents
            if (contents != null) {
                contents.forEach { it.contentTag = name }
                items.addAll(contents)
            }
        }
    }

    /**
     * The extra row is the header: categories of 3 and 2 entries give 6.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int {
        // 99 marks the header; every other position gets RecyclerView's default type, which is 0.
        return if (position == 0) 99 else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: DetailSpecialViewHolder, position: Int) {
        if (position == 0) {
            holder.bindHeader(detailEntity)
        } else {
            // Shifts by one to skip the header: position 4 in the 3-and-2 example reads items[3],
            // the first entry of the second category.
            val itemEntity = items[position - 1]
            holder.bindItem(itemEntity)
            ItemStyler.bind(itemEntity, holder.itemView.findViewById<SYSkinTextView>(R.id.list_special_title), holder.itemView.findViewById<FZSkinTextView>(R.id.list_special_label), holder.itemView.findViewById<SYSkinTextView>(R.id.list_special_tag))
            // Set on each bind, replacing the listener left from the holder's previous entry.
            holder.itemView.setOnClickListener {
                itemEntity.readable = true
                // Runs ItemStyler.bind again after readable flips, so it sees the new flag before
                // the callback runs.
                ItemStyler.bind(itemEntity, holder.itemView.findViewById<SYSkinTextView>(R.id.list_special_title), holder.itemView.findViewById<FZSkinTextView>(R.id.list_special_label), holder.itemView.findViewById<SYSkinTextView>(R.id.list_special_tag))
                callback.invoke(itemEntity)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailSpecialViewHolder {
        val view = if (viewType == 99) {
            LayoutInflater.from(parent.context).inflate(R.layout.layout_list_special_header, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.layout_list_special, parent, false)
        }
        return DetailSpecialViewHolder(view)
    }
}
