/*
 * Holds a row view; the adapter looks up its child views on each bind.
 */
package menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
