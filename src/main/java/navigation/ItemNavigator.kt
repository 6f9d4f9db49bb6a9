/*
 * Picks the detail screen for a list item by its model and opens it. createIntent builds the
 * intent. navigate optionally adds a new-task flag and starts it. openDetail and startItem are
 * plain aliases of navigate.
 */
package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.detail.artical.ArticleDetailActivity
import com.beldanix.news.ui.detail.artical.ArticleHeadDetailActivity
import com.beldanix.news.ui.detail.audio.AudioDetailActivity
import com.beldanix.news.ui.detail.h5.LinkDetailActivity
import com.beldanix.news.ui.detail.holiday.HolidayActivity
import com.beldanix.news.ui.detail.person.PersonActivity
import com.beldanix.news.ui.detail.pic.PicDetailActivity
import com.beldanix.news.ui.detail.publicInfo.PublicInfoActivity
import com.beldanix.news.ui.detail.special.SpecialActivity
import com.beldanix.news.ui.detail.special_2022_10.SpecialV2Activity
import com.beldanix.news.ui.detail.video.VideoDetailActivity

/**
 * Opens an item's screen by its model. Every screen gets the item under "detail_key" (the public
 * information page gets its key).
 */
object ItemNavigator {

    fun createIntent(context: Context, item: ListItemEntity): Intent {
        // Any model not named below, including an unknown one, falls to the article branch. For
        // example, an item with a blank thumbcontentbig opens ArticleDetailActivity, and one with
        // a head image opens ArticleHeadDetailActivity.
        val screen = when (item.model) {
            "picture" -> PicDetailActivity::class.java
            "link" -> LinkDetailActivity::class.java
            "video" -> VideoDetailActivity::class.java
            "audio" -> AudioDetailActivity::class.java
            // specialLayout is not parcelled, so the choice is made here: "1" is the 2022 layout.
            "special" -> if (item.specialLayout == "1") SpecialV2Activity::class.java else SpecialActivity::class.java
            "holiday" -> HolidayActivity::class.java
            "person" -> PersonActivity::class.java
            "public" -> return Intent(context, PublicInfoActivity::class.java).putExtra("detail_key", item.key)
            // Articles with a big head image get the head layout.
            else -> if (item.thumbcontentbig.isNullOrBlank()) ArticleDetailActivity::class.java else ArticleHeadDetailActivity::class.java
        }
        // Every screen except the public information one receives the whole item under the same
        // "detail_key" extra, so a receiving screen must read it with the matching type.
        return Intent(context, screen).putExtra("detail_key", item)
    }

    /**
     * newTask: started from outside an activity (a push), so the screen opens in a new task.
     */
    fun navigate(context: Context, item: ListItemEntity, newTask: Boolean = false) {
        val intent = createIntent(context, item)
        // Without this flag, startActivity from a non-activity context fails, because there is no
        // task to put the screen in.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * openDetail and startItem behave exactly like navigate without a new task; they exist only as
     * extra entry points.
     */
    fun openDetail(activity: Activity, item: ListItemEntity) = navigate(activity, item)

    fun startItem(activity: Activity, item: ListItemEntity) = navigate(activity, item)
}
