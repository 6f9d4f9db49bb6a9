package app.picdetail.permission

import android.Manifest
import com.beldanix.news.ui.detail.pic.PicDetailActivity
import j8.b_2
import k.c_2

private const val storageRequestCode = 2
private val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun getStoragePermissions(): Array<String> = storagePermissions
fun getStorageRequestCode(): Int = storageRequestCode

fun PicDetailActivity.requestStoragePermissions() {
    if (b_2.c(this, *storagePermissions)) {
        saveFile()
    } else if (b_2.e(this, *storagePermissions)) {
        // The callback later repeats the request below with the same code, so both request paths
        // reach the same result handling.
        proceedPermissionRequest(PicDetailPermissionCallback(this))
    } else {
        c_2.j(this, storagePermissions, storageRequestCode)
    }
}

/**
 * Results carrying any other request code are ignored.
 */
fun PicDetailActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == storageRequestCode) {
        if (b_2.g(*grantResults)) {
            saveFile()
        } else if (!b_2.e(this, *storagePermissions)) {
            showStoragePermissionDenied()
        } else {
            showStoragePermissionDeniedAgain()
        }
    }
}
