/*
 * Describes one row type: the layout to inflate, the LayoutType it serves and a binder lambda.
 * createViewHolder inflates the layout and wraps it in a holder that runs the binder.
 */
package app.feed.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class HolderCreator {
    /**
     * Must be set to a real layout before createViewHolder, because resource 0 cannot be inflated.
     */
    var layoutRes: Int = 0
    var state: LayoutType = LayoutType.DEFAULT
    var binder: (View, Int, ListItem) -> Unit = { view, pos, item -> }

    fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return CreatedViewHolder(itemView, this)
    }

    class CreatedViewHolder(itemView: View, private val creator: HolderCreator) :
        BaseViewHolder(itemView) {
        override fun bind(itemView: View, position: Int, data: ListItem) {
            try {
                // The binder is read from the creator on each bind; exceptions are printed, not
                // rethrown.
                creator.binder.invoke(itemView, position, data)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }
}
