/*
 * Holds SubmitFragment weakly; proceed requests storage permissions, cancel shows the denial
 * alert, and both do nothing once the fragment is collected.
 */
package report.submit

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class FragmentPermissionRequest(target: SubmitFragment) : PermissionRequest {

    private val targetRef = WeakReference(target)

    override fun proceed() {
        targetRef.get()?.requestPermissions(storagePermissions, storageRequestCode) ?: return
    }

    override fun cancel() {
        targetRef.get()?.showPermissionDenied() ?: return
    }
}
