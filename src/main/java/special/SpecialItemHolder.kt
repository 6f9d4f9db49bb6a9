/*
 * Base view holder that the banner, header and image holders extend. bindListItem fills a list row
 * from a ListItemEntity, and bindDetail fills the topic header from a DetailEntity. bindDetail
 * shows or hides the label, the tag box and the divider depending on whether contentTag and
 * summary have text. Each call looks its views up by id, so the inflated layout must contain those
 * ids.
 */
package special

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.glide.RequestManagers
import com.bumptech.glide.Glide
import com.beldanix.news.R
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import com.beldanix.news.ui.widget.day.FZSkinTextView
import com.beldanix.news.ui.widget.day.SYSkinTextView
import com.beldanix.news.ui.widget.list.RatioImage
import skin.support.widget.SkinCompatView

open class SpecialItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Sets the title, loads thumblist into the image through the request manager for this view,
     * and uses timeLong as the label.
     */
    fun bindListItem(itemEntity: ListItemEntity) {
        itemView.findViewById<SYSkinTextView>(R.id.list_other_item_title).text = itemEntity.title
        RequestManagers.getRequestManager(itemView)
            .load(itemEntity.thumblist)
            .into(itemView.findViewById<ImageView>(R.id.list_other_item_image))

        itemView.findViewById<FZSkinTextView>(R.id.list_other_item_label).text = itemEntity.timeLong
    }

    fun bindBanners(items : ArrayList<ListItemEntity>) {

    }

    fun bindDetail(detail: DetailEntity) {
        Glide.with(itemView).load(detail.thumbimage).into(itemView.findViewById<RatioImage>(R.id.detail_special_image))
        itemView.findViewById<SYSkinTextView>(R.id.detail_special_label).text = detail.contentTag
        // The label is hidden when contentTag is null or empty and shown otherwise.
        if(detail.contentTag.isNullOrEmpty()){
            itemView.findViewById<SYSkinTextView>(R.id.detail_special_label).visibility = View.GONE
        }else{
            itemView.findViewById<SYSkinTextView>(R.id.detail_special_label).visibility = View.VISIBLE
        }
        itemView.findViewById<SYSkinTextView>(R.id.detail_special_title).text = detail.title
        itemView.findViewById<FZMiddleSkinTextView>(R.id.detail_special_time).text = detail.timeLong
        // The summary is shown after seven tab characters; a null or empty summary hides the tag
        // box and the divider line.
        itemView.findViewById<FZSkinTextView>(R.id.detail_special_summary).text = "\t\t\t\t\t\t\t"+detail.summary
        if(detail.summary == null || detail.summary == ""){
            itemView.findViewById<FrameLayout>(R.id.layout_tag).visibility = View.GONE
            itemView.findViewById<SkinCompatView>(R.id.line).visibility = View.GONE
        }else{
            itemView.findViewById<FrameLayout>(R.id.layout_tag).visibility = View.VISIBLE
            itemView.findViewById<SkinCompatView>(R.id.line).visibility = View.VISIBLE
        }
    }
}
