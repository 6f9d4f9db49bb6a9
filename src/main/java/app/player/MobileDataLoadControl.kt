/*
 * Stops further buffering while the shared MobileDataReceiver says playback is not allowed. With
 * no receiver set, or when playback is allowed, DefaultLoadControl's normal decision applies.
 */
package app.player

import android.content.Context
import com.google.android.exoplayer2.DefaultLoadControl

class MobileDataLoadControl(
    private val appContext: Context,
) : DefaultLoadControl() {

    override fun shouldContinueLoading(bufferedDurationUs: Long, playbackSpeed: Float): Boolean {
        val receiver = PlayerManager.mobileDataReceiver
        if (receiver != null && !receiver.isPlaybackAllowed()) {
            return false
        }
        return super.shouldContinueLoading(bufferedDurationUs, playbackSpeed)
    }
}
