/*
 * Resumes the storage permission request after the rationale step, asking again with the shared
 * permission list and request code; cancel takes no action.
 */
package app.picdetail.permission

import com.beldanix.news.ui.detail.pic.PicDetailActivity
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

// Requests the storage permissions again if the activity is still alive.
internal class PicDetailPermissionCallback(activity: PicDetailActivity) : PermissionRequest {
    private val activityRef = WeakReference(activity)

    override fun proceed() {
        // The activity is held weakly, so a destroyed activity is skipped silently.
        val activity = activityRef.get() ?: return
        ActivityCompat.requestPermissions(activity, getStoragePermissions(), getStorageRequestCode())
    }

    override fun cancel() {
    }
}
