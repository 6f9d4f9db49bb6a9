package app.ui.status

import android.app.NotificationManager
import app.ui2.Toaster
import player.PlayerListener
import skin.support.widget.SkinCompatImageView

class StatusImageView protected constructor(
) : SkinCompatImageView(null, null),
    PlayerListener {
    private var transformText: String? = null
    private var hasTransformText = false
    private lateinit var notificationManagerHolder: Lazy<NotificationManager>

    private fun getNotificationManager(): NotificationManager {
        return notificationManagerHolder.value
    }

    private var tapped = false

    /**
     * post() queues the change on the view's UI thread, so these player callbacks may arrive from
     * any thread.
     */
    override fun onPlay() {
        post {
            this@StatusImageView.isSelected = true
        }
    }

    override fun onPause() {
        post {
            this@StatusImageView.isSelected = false
        }
    }

    override fun onStop() {
        post {
            this@StatusImageView.isSelected = false
        }
    }

    /**
     * Clears the selected state and toasts the error message on the UI thread.
     */
    override fun onError(message: String?) {
        post {
            isSelected = false
            Toaster.FACTORY.create(context, message).show3()
        }
    }

    /**
     * An empty string stores the text but leaves hasTransformText false.
     */
    fun setTransformText(longText: String) {
        transformText = longText
        hasTransformText = longText != null && longText.length > 0
    }

    companion object
}
