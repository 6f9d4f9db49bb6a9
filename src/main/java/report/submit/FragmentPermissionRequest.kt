package report.submit

import java.lang.ref.WeakReference

internal class FragmentPermissionRequest(target: SubmitFragment) : j8.a_2 {

    private val targetRef = WeakReference(target)

    override fun a() {
        targetRef.get()?.requestPermissions(storagePermissions, storageRequestCode) ?: return
    }
}
