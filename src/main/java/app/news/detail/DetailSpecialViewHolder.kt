/*
 * Fills the two row layouts the adapter inflates. bindHeader expects the header layout and
 * bindItem the item layout, because each looks up only its own view ids. Each call overwrites
 * every text view it touches, so a reused holder keeps no text from its previous entry. The header
 * image is loaded with Glide, and the item thumbnail through RequestManagers.
 */
package app.news.detail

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

class DetailSpecialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindItem(itemEntity: ListItemEntity) {
        // The play icon shows only when model is exactly "video"; both branches set visibility
        // because holders are reused.
        if (itemEntity.model == "video") {
            itemView.findViewById<ImageView>(R.id.detail_special_image_play).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.detail_special_image_play).visibility = View.GONE
        }
        itemView.findViewById<SYSkinTextView>(R.id.list_special_title).setText(itemEntity.title)
        RequestManagers.getRequestManager(itemView).load(itemEntity.thumblist).into(itemView.findViewById<ImageView>(R.id.list_special_image))
        itemView.findViewById<FZSkinTextView>(R.id.list_special_label).setText(itemEntity.timeLong)
        // contentTag here is the category name the adapter wrote onto the entry.
        itemView.findViewById<SYSkinTextView>(R.id.list_special_tag).setText(itemEntity.contentTag)
    }

    fun bindHeader(itemEntity: DetailEntity) {
        Glide.with(itemView).load(itemEntity.thumbimage).into(itemView.findViewById<RatioImage>(R.id.detail_special_image))
        itemView.findViewById<SYSkinTextView>(R.id.detail_special_label).setText(itemEntity.contentTag)
        // A null or empty tag hides the label view entirely.
        if (itemEntity.contentTag.isNullOrEmpty()) {
            itemView.findViewById<SYSkinTextView>(R.id.detail_special_label).visibility = View.GONE
        } else {
            itemView.findViewById<SYSkinTextView>(R.id.detail_special_label).visibility = View.VISIBLE
        }
        itemView.findViewById<SYSkinTextView>(R.id.detail_special_title).setText(itemEntity.title)
        itemView.findViewById<FZMiddleSkinTextView>(R.id.detail_special_time).setText(itemEntity.timeLong)
        // Seven tab characters are put in front of the summary text.
        itemView.findViewById<FZSkinTextView>(R.id.detail_special_summary).setText("\t\t\t\t\t\t\t" + itemEntity.summary)
        // A null or empty summary hides both the tag container and the divider line.
        if (itemEntity.summary == null || itemEntity.summary == "") {
            itemView.findViewById<FrameLayout>(R.id.layout_tag).visibility = View.GONE
            itemView.findViewById<SkinCompatView>(R.id.line).visibility = View.GONE
        }
    }
}
