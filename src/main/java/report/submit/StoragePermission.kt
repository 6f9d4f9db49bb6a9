/*
 * Gates the attachment picker behind read access to external storage. requestStoragePermission
 * opens the picker at once if access is held. Otherwise it shows the rationale path or asks the
 * system with request code 3. handlePermissionResult receives the answer for that code.
 */
package report.submit

import android.Manifest
import permissions.dispatcher.PermissionUtils

internal val storageRequestCode = 3
internal val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

fun handlePermissionResult(fragment: SubmitFragment, requestCode: Int, grantResults: IntArray) {
    if (requestCode == storageRequestCode) {
        when {
            // verifyPermissions is true only when every entry in grantResults is granted.
            PermissionUtils.verifyPermissions(*grantResults) -> fragment.openFilePicker()
            // Denied with no rationale to show means the user chose not to be asked again, so only
            // the denial message is shown.
            !PermissionUtils.shouldShowRequestPermissionRationale(fragment, *storagePermissions) -> fragment.showPermissionDenied()
            else -> fragment.showPermissionRationale()
        }
    }
}

fun requestStoragePermission(fragment: SubmitFragment) {
    when {
        PermissionUtils.hasSelfPermissions(fragment.activity, *storagePermissions) -> fragment.openFilePicker()
        PermissionUtils.shouldShowRequestPermissionRationale(fragment, *storagePermissions) -> fragment.proceedPermissionRequest(FragmentPermissionRequest(fragment))
        else -> fragment.requestPermissions(storagePermissions, storageRequestCode)
    }
}
