/*
 * Wraps ItemTouchHelper so its long-press drag and swipe can be turned on or off at runtime by
 * setting the shared callback's switches.
 */
package dragmenu

import androidx.recyclerview.widget.ItemTouchHelper

/**
 * ItemTouchHelper whose long-press drag and swipe can be switched on and off.
 */
class MenuItemTouchHelper(private val callback: MenuDragCallback) : ItemTouchHelper(callback) {

    fun setLongPressDragEnabled(enabled: Boolean) {
        callback.longPressDragEnabled = enabled
    }

    fun setItemViewSwipeEnabled(enabled: Boolean) {
        callback.itemViewSwipeEnabled = enabled
    }
}
