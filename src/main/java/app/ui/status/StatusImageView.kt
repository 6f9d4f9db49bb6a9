/*
 * An image button that reads a stored text aloud through SystemTtsService and shows the speech
 * state through its selected flag. setTransformText supplies the text. A tap then binds the
 * service, and on connection the view registers as the service's PlayerListener and asks it to
 * speak. Each playback callback posts its change to the view's queue, so isSelected and toasts are
 * handled on the main thread whatever thread calls in.
 */
package app.ui.status

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import app.ui.Toaster
import com.beldanix.news.service.tts.system.SystemTtsService
import com.beldanix.news.ui.widget.tts.ServiceUnbindObserver
import player.PlayerListener
import skin.support.widget.SkinCompatImageView

class StatusImageView(
    context: Context, attrs: AttributeSet?
) : SkinCompatImageView(context, attrs),
    PlayerListener {
    private var transformText: String? = null
    private var hasTransformText = false
    private lateinit var notificationManagerHolder: Lazy<NotificationManager>

    private fun getNotificationManager(): NotificationManager {
        return notificationManagerHolder.value
    }

    var isTapped = false

    /**
     * Takes the service from its binder, listens to it and has it read the text.
     */
    val serviceConnection: ServiceConnection = object : EmptyServiceConnection() {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast holds for the SystemTtsService intent bound in init.
            val reader = (service as SystemTtsService.ServiceBinder).service
            reader.listeners.add(this@StatusImageView)
            // The text is read at connection time, so a text set after the tap but before the
            // connection is the one spoken.
            transformText?.let(reader::speak)
        }
    }

    /**
     * The first tap with a text binds the service; ServiceUnbindObserver unbinds it when the
     * activity is destroyed.
     */
    init {
        setOnClickListener {
            // Only the first tap after a non-empty text binds the service. isTapped stays true
            // afterwards, so later taps do nothing here.
            if (hasTransformText && !isTapped) {
                isTapped = true
                // The view must sit in an AppCompatActivity, or this cast throws.
                val activity = context as AppCompatActivity
                activity.bindService(
                    Intent(activity, SystemTtsService::class.java),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
                )
                activity.lifecycle.addObserver(ServiceUnbindObserver().also {
                    it.statusImageView = this
                    it.activity = activity
                })
            }
        }
    }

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

    override fun onError(message: String) {
        post {
            isSelected = false
            Toaster.FACTORY.create(context, message).show()
        }
    }

    fun setTransformText(longText: String) {
        transformText = longText
        // An empty string leaves the tap inactive.
        hasTransformText = longText != null && longText.length > 0
    }

    companion object
}
