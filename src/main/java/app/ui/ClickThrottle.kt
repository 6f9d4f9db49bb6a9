/*
 * Gates clicks for 500 ms: startCooldown clears the ready flag and posts a delayed message, and
 * dispatching that message on this handler's looper sets the flag again.
 */
package app.ui

import android.os.Handler
import android.os.Message

class ClickThrottle : Handler() {
    companion object {
        private const val COOLDOWN = 500L
    }

    private var ready = true

    fun isReady() = ready

    fun startCooldown() {
        ready = false
        sendEmptyMessageDelayed(0, COOLDOWN)
    }

    override fun dispatchMessage(msg: Message) {
        super.dispatchMessage(msg)
        ready = true
        removeMessages(0)
    }
}
