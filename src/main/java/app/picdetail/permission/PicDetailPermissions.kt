/*
 * Gates saving a file from the picture detail activity behind the storage permissions. A request
 * saves at once when both are granted, goes through the rationale callback when the system advises
 * it, or otherwise asks directly. The result handler then saves or shows one of two denial
 * messages. Both paths rely on the same request code.
 */
package app.picdetail.permission

import android.Manifest
import com.beldanix.news.ui.detail.pic.PicDetailActivity
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val storageRequestCode = 2
private val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun getStoragePermissions(): Array<String> = storagePermissions
fun getStorageRequestCode(): Int = storageRequestCode

fun PicDetailActivity.requestStoragePermissions() {
    if (PermissionUtils.hasSelfPermissions(this, *storagePermissions)) {
        saveFile()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *storagePermissions)) {
        proceedPermissionRequest(PicDetailPermissionCallback(this))
    } else {
        ActivityCompat.requestPermissions(this, storagePermissions, storageRequestCode)
    }
}

fun PicDetailActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == storageRequestCode) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            saveFile()
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *storagePermissions)) {
            showStoragePermissionDenied()
        } else {
            showStoragePermissionDeniedAgain()
        }
    }
}
