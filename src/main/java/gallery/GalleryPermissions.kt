/*
 * Runs the storage-permission check behind the gallery's save button. requestStoragePermissions
 * saves at once if both permissions are already held and otherwise asks the system.
 * handlePermissionResult gets the answer through the dialog's onRequestPermissionsResult and acts
 * on it only when the result carries the shared REQUEST_CODE.
 */
package gallery

import android.Manifest
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

private val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
private val REQUEST_CODE = 0

internal fun ImageGalleryDialog.handlePermissionResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_CODE -> {
      // verifyPermissions needs every entry granted. A refusal where no rationale would be shown
      // gets the denied alert instead.
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        saveFile()
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSIONS)) {
        showPermissionDenied()
      } else {
        showPermissionRationale()
      }
    }
  }
}

internal fun ImageGalleryDialog.requestStoragePermissions() {
  if (PermissionUtils.hasSelfPermissions(activity, *PERMISSIONS)) {
    saveFile()
    return
  }
  if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSIONS)) {
    proceedPermissionRequest(WeakPermissionRequest(this))
  } else {
    requestPermissions(PERMISSIONS, REQUEST_CODE)
  }
}

private class WeakPermissionRequest(target: ImageGalleryDialog) : PermissionRequest {
  /**
   * The dialog is held weakly so a pending request does not keep it alive, and proceed does
   * nothing once the dialog is gone.
   */
  private val weakTarget: WeakReference<ImageGalleryDialog> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSIONS, REQUEST_CODE)
  }

  override fun cancel() {
  }
}
