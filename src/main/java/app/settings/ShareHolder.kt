/*
 * A bare ViewHolder that wraps the item view and adds no fields.
 */
package app.settings

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ShareHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
