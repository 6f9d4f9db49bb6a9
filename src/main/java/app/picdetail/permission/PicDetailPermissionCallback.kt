package app.picdetail.permission

import com.beldanix.news.ui.detail.pic.PicDetailActivity
import j8.a_2
import k.c_2
import java.lang.ref.WeakReference

// Requests the storage permissions again if the activity is still alive.
internal class PicDetailPermissionCallback(activity: PicDetailActivity) : a_2 {
    /**
     * Held weakly so a pending callback does not keep the activity reachable.
     */
    private val activityRef = WeakReference(activity)

    override fun a() {
        val activity = activityRef.get() ?: return
        c_2.j(activity, getStoragePermissions(), getStorageRequestCode())
    }
}
