/*
 * Builds the page fragment for one category: the category's style picks the fragment class, with
 * any unlisted style falling back to a news list, and the category is attached as the parcelable
 * "catid" argument.
 */
package home

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.beldanix.news.source.entity.CatEntity
import imagelist.ImageListFragment
import newslist.NewsListFragment
import videolist.VideoListFragment
import app.ui.ViewCacheFragment

class CatFragmentFactory {
    fun createFragment(cat: CatEntity): Fragment {
        Log.i("创建","create: "+ cat)
        return when (cat.style) {
            0 -> ViewCacheFragment()
            3 -> VideoListFragment()
            4 -> ImageListFragment()
            else -> NewsListFragment()
        }.also {
            it.arguments = Bundle().apply {
                putParcelable("catid", cat)
            }
        }
    }
}
