/*
 * Builds the list for one special-topic detail: an optional full-width header image, an optional
 * banner carousel, then the topic's list items. The constructor splits the DetailEntity's
 * categories into banner items and list items. getItemCount, getItemViewType and onBindViewHolder
 * all work out row positions from the same two conditions (headerDrawable set, hasBanner), so they
 * must change together. Clicks on list rows and banner pages go to itemClickCallback.
 */
package special

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.feed.list.ListAdapter
import com.beldanix.news.R
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.widget.banner.Banner
import com.beldanix.news.ui.widget.day.FZSkinTextView
import com.beldanix.news.ui.widget.day.SYSkinTextView
import com.beldanix.news.ui.widget.banner.BannerPageListener

class SpecialDetailAdapter(detailEntity: DetailEntity, val itemClickCallback: (itemEntity : ListItemEntity) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val detail = detailEntity
    /**
     * Banner view from the banner row bound most recently; it is null until that row is bound, so
     * stopBanner does nothing before the banner is shown.
     */
    private var banner: Banner? = null
    private var headerDrawable: Drawable? = null
    private val items = ArrayList<ListItemEntity>()
    private val bannerItems = ArrayList<ListItemEntity>()

    /**
     * Becomes true when a category of type "1" is seen, and stays true only if that gave at least
     * one banner item; when true it adds one row ahead of the list items.
     */
    private var hasBanner = false

    init{
        detailEntity.categorys?.forEach {
            val name = it.name
            // category type "1" supplies the banner items, all others the list items
            if (it.categoryType == "1") {
                hasBanner = true
                it.contents?.let { contents -> bannerItems.addAll(contents) }
            } else {
                // Each list item gets its category's name written into contentTag before it is
                // added.
                it.contents?.let { contents ->
                    contents.forEach { content ->
                        content.contentTag = name
                    }
                    items.addAll(contents)
                }
            }
        }
        // A banner category with null or empty contents leaves no banner row.
        if(hasBanner && bannerItems.isEmpty()){
            hasBanner = false
        }
    }

    fun stopBanner() {
        banner?.stopAutoScroll()
    }

    override fun getItemCount(): Int {
        // Example: header drawable set, banner present and 3 items gives 5 rows.
        return items.size + (if (headerDrawable != null) 1 else 0) + (if (hasBanner) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        // The header image takes position 0 whenever it is set; the banner sits at 0 without it
        // and at 1 with it. Every other position falls to the default type 0, which becomes a list
        // row.
        when {
            position == 0 && headerDrawable != null -> return 101
            position == 0 && hasBanner -> return 100
            position == 1 && hasBanner && headerDrawable != null -> return 100
        }
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branch order matters: the image, banner and header holders all extend SpecialItemHolder,
        // so they must be matched before the list-item branch catches them.
        when (holder) {
            is SpecialImageHolder -> {
                (holder.itemView as AppCompatImageView).setImageDrawable(headerDrawable!!)
            }
            is SpecialBannerHolder -> {
                holder.bindBanners(bannerItems)
                // The view is kept so stopBanner can reach it; the dots, page listener, items and
                // click listener are attached again on each bind.
                banner = holder.itemView.findViewById(R.id.banner)
                banner?.addDot(holder.itemView.findViewById(R.id.banner_dot))
                banner?.addPageListener(object : BannerPageListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageSelected(index: Int) {
                        // The page index is checked against bannerItems before the title, subtitle
                        // and source text are updated.
                        if (bannerItems.size > index) {
                            holder.itemView.findViewById<SYSkinTextView>(R.id.banner_title).text = bannerItems[index].title?.trim()
                            holder.itemView.findViewById<FZSkinTextView>(R.id.banner_subtitle).text = bannerItems[index].summary?.trim()
                            holder.itemView.findViewById<FZSkinTextView>(R.id.banner_source).text = bannerItems[index].tagTime
                        }
                    }
                })
                banner?.setItems(bannerItems)
                banner?.setItemClickListener({ itemClickCallback.invoke(it) })
            }
            is SpecialHeaderHolder -> {
                holder.bindDetail(detail)
            }
            is SpecialItemHolder -> {
                // Rows ahead of the list items are subtracted; with header and banner both
                // present, position 2 maps to items[0].
                val skip = (if (headerDrawable != null) 1 else 0) + (if (hasBanner) 1 else 0)
                val itemEntity = items[position - skip]
                holder.bindListItem(itemEntity)
                ListAdapter.ItemStyler.bind(itemEntity, holder.itemView.findViewById(R.id.list_other_item_title), holder.itemView.findViewById(R.id.list_other_item_label))
                // A click marks the item read and restyles its title and label at once, then
                // passes the item to the callback.
                holder.itemView.setOnClickListener { _ ->
                    itemEntity.readable = true
                    ListAdapter.ItemStyler.bind(itemEntity, holder.itemView.findViewById(R.id.list_other_item_title), holder.itemView.findViewById(R.id.list_other_item_label))
                    itemClickCallback.invoke(itemEntity)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            99 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_list_special_header, parent, false)
                return SpecialHeaderHolder(view)
            }
            100 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_list_special_banner, parent, false)
                return SpecialBannerHolder(view)
            }
            101 -> {
                val context = parent.context
                val imageView = AppCompatImageView(context)
                // full screen width, height kept at the drawable's aspect ratio
                val ratio = 1f * headerDrawable!!.intrinsicWidth / headerDrawable!!.intrinsicHeight
                val widthPixels = imageView.resources.displayMetrics.widthPixels
                imageView.layoutParams = ViewGroup.LayoutParams(widthPixels, (widthPixels / ratio).toInt())
                return SpecialImageHolder(imageView)
            }
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_list_other_item_holiday, parent, false)
        return SpecialItemHolder(view)
    }

    fun setHeaderDrawable(drawable: Drawable) {
        headerDrawable = drawable
        // A full refresh is needed because adding the header row shifts every position and view
        // type.
        notifyDataSetChanged()
    }

}
