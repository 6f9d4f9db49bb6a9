/*
 * Shows a reorderable list of categories with a check mark each, keeping its own copy of the list.
 * Tapping a check flips that category's isShow, except in the first row, and onChanged tells the
 * owner after each flip; moveItem reorders the same list the getter returns.
 */
package menu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.ui.Toaster
import app.ui.setSingleTapListener
import app.ui.toggleSelected
import com.beldanix.news.R
import com.beldanix.news.source.entity.CatEntity

class CatMenuAdapter : RecyclerView.Adapter<CatViewHolder>() {
    private val items = ArrayList<CatEntity>()
    /**
     * The getter hands out the backing list itself; the setter copies the given list and redraws
     * every row.
     */
    var cats: ArrayList<CatEntity>
        get() = items
        set(value) {
            items.clear()
            items.addAll(value)
            notifyDataSetChanged()
        }

    fun moveItem(fromPos: Int, toPos: Int) {
        // toPos is an index after removal: moving 0 to 2 in [A, B, C] gives [B, C, A].
        val item = items[fromPos]
        items.removeAt(fromPos)
        items.add(toPos, item)
        notifyItemMoved(fromPos, toPos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_menu_list_item, parent, false)
        return CatViewHolder(view)
    }

    override fun onBindViewHolder(holder: CatViewHolder, position: Int) {
        val cat = items[position]
        holder.itemView.findViewById<TextView>(R.id.menu_item_name).text = cat.name
        val check = holder.itemView.findViewById<ImageView>(R.id.menu_item_check)
        check.isSelected = cat.isShow
        holder.itemView.findViewById<ImageView>(R.id.menu_item_check).setSingleTapListener {
            // adapterPosition is read at tap time, so after a move the row now first is the one
            // locked.
            if (holder.adapterPosition == 0) {
                Toaster.FACTORY.make(it, "不能取消", Toast.LENGTH_SHORT).show()
                return@setSingleTapListener
            }
            cat.isShow = holder.itemView.findViewById<ImageView>(R.id.menu_item_check).toggleSelected()
            onChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    var onChanged: () -> Unit = {}

}
