/*
 * The tick reposts itself after each run. start clears any pending tick first, and the first tick
 * comes one interval after start, not at once.
 */
package autoscroll

import android.os.Handler
import android.os.Looper

/**
 * Calls onTick on the main thread every INTERVAL_MS between start() and stop().
 */
class AutoScroller(private val onTick: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            onTick()
            // Reposting after onTick returns means each interval counts from the end of the
            // previous tick.
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    fun start() {
        // Clearing first keeps a single repeating chain. Two starts without this would double the
        // tick rate.
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, INTERVAL_MS)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }

    companion object {
        const val INTERVAL_MS = 3000L
    }
}
