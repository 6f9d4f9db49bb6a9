/*
 * Holds views by integer key and empties that map whenever the fragment's view is destroyed.
 */
package app.ui

import android.view.View
import ui.catlist.BaseListFragment

class ViewCacheFragment : BaseListFragment() {
    @JvmField
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
