/*
 * Lifecycle observer that unbinds the status view's service connection from the activity when its
 * owner is destroyed. It does so only if the status view reports it was tapped, and it ignores
 * every other event.
 */
package com.beldanix.news.ui.widget.tts

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.status.StatusImageView

class ServiceUnbindObserver : LifecycleEventObserver {
    /**
     * Both properties must be assigned before ON_DESTROY arrives, or reading them throws.
     */
    lateinit var statusImageView: StatusImageView
    lateinit var activity: AppCompatActivity

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                if (statusImageView.isTapped) {
                    try {
                        activity.unbindService(statusImageView.serviceConnection)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {}
        }
    }
}
