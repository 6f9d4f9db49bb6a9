/*
 * Lets the user reorder a grid menu by dragging items up, down, left or right. ItemTouchHelper
 * asks this callback for allowed directions and reports moves and swipes; the callback turns them
 * into adapter positions and passes them to Listener. The two switches are read on every gesture,
 * so changes take effect on the next one.
 */
package dragmenu

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag in all four directions (the menu is a grid); the listener decides whether a move happens.
 */
class MenuDragCallback(private val listener: Listener) : ItemTouchHelper.Callback() {

    interface Listener {
        fun onMove(src: Int, dst: Int): Boolean
        fun onSwiped(pos: Int)
    }

    var longPressDragEnabled = true
    var itemViewSwipeEnabled = true

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        // The swipe directions are 0, so ItemTouchHelper starts no swipe however
        // itemViewSwipeEnabled is set.
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // The listener's return value decides whether ItemTouchHelper treats the move as done.
        return listener.onMove(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onSwiped(viewHolder.adapterPosition)
    }

    override fun isLongPressDragEnabled() = longPressDragEnabled

    override fun isItemViewSwipeEnabled() = itemViewSwipeEnabled
}
