package report.submit

import android.Manifest

internal val storageRequestCode = 3
internal val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

fun handlePermissionResult(fragment: SubmitFragment, requestCode: Int, grantResults: IntArray) {
    if (requestCode == storageRequestCode) {
        when {
            j8.b_2.g(*grantResults) -> fragment.openFilePicker()
            !j8.b_2.f(fragment, *storagePermissions) -> fragment.showPermissionDenied()
            else -> fragment.showPermissionRationale()
        }
    }
}

fun requestStoragePermission(fragment: SubmitFragment) {
    when {
        j8.b_2.c(fragment.activity, *storagePermissions) -> fragment.openFilePicker()
        j8.b_2.f(fragment, *storagePermissions) -> fragment.proceedPermissionRequest(FragmentPermissionRequest(fragment))
        else -> fragment.requestPermissions(storagePermissions, storageRequestCode)
    }
}
