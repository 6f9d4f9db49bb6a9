/*
 * Base for list holders: bind gets the item view, position and ListItem.
 */
package app.feed.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(itemView: View, position: Int, data: ListItem)
}
