/*
 * Gates video playback on mobile data. Connectivity broadcasts keep two flags current, and the
 * load control asks isPlaybackAllowed before each further load. On Wi-Fi it allows playback and
 * closes any open prompt. On mobile without consent it posts a confirmation dialog onto the
 * player's view, and allowed becomes true only after the user accepts. Refusing or cancelling
 * resets PlayerManager. Once given, consent lasts for this receiver's life.
 */
package app.player

import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import video.PlaybackView
import java.lang.ref.WeakReference

class MobileDataReceiver(
    private val context: Context,
) : BroadcastReceiver() {

    private var playerRef: WeakReference<PlaybackView>? = null
    /**
     * Both flags are read once at construction; onReceive refreshes them on each connectivity
     * broadcast. connected: a network is connected; onWifi: it is Wi-Fi.
     */
    private var connected = ConnectivityHolder.getOrCreate(context).run { isWifiConnected() || isMobileConnected() }
    private var onWifi = ConnectivityHolder.getOrCreate(context).isWifiConnected()
    private var allowed = false
    private var dialogRef: WeakReference<AlertDialog>? = null
    private var dialogShowing = false

    private fun showConfirmDialog(targetView: View) {
        val dialog = AlertDialog.Builder(targetView.context)
            .setMessage("是否允许在移动网络下播放视频?")
            .setNegativeButton("确定") { dialog, which -> onAllowClicked(dialog, which) }
            .setPositiveButton("取消") { dialog, which -> onCancelClicked(dialog, which) }
            .create()
        dialog.show()
        // Cancelling, by the back key or an outside tap, resets the player. Dismissal by any route
        // clears the showing flag and the dialog reference.
        dialog.setOnCancelListener { onDialogCancel(it) }
        dialog.setOnDismissListener { onDialogDismiss(it) }
        dialogRef = WeakReference(dialog)
    }

    private fun onAllowClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        allowed = true
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        PlayerManager.instance().reset()
    }

    private fun onDialogCancel(dialog: DialogInterface) {
        PlayerManager.instance().reset()
        dialogShowing = false
    }

    private fun onDialogDismiss(dialog: DialogInterface) {
        dialogShowing = false
        dialogRef = null
    }

    fun setPlayerRef(ref: WeakReference<PlaybackView>?) {
        playerRef = ref
    }

    fun isPlaybackAllowed(): Boolean {
        if (connected && onWifi) {
            dialogRef?.get()?.dismiss()
            dialogRef = null
            dialogShowing = false
            return true
        }
        // dialogShowing is set before the post, so repeated load checks while a prompt is pending
        // queue no more dialogs. With no connection at all it returns the current consent without
        // prompting.
        if (!dialogShowing && !allowed && connected && !onWifi) {
            dialogShowing = true
            val targetView = playerRef?.get()?.getView()
            targetView?.post { showConfirmDialog(targetView) }
        }
        return allowed
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        connected = ConnectivityHolder.getOrCreate(context!!).run { isWifiConnected() || isMobileConnected() }
        onWifi = ConnectivityHolder.getOrCreate(context).isWifiConnected()
    }
}
