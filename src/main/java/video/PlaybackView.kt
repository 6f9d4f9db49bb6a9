/*
 * Declares what a view must offer the shared player: its root view, how much of it is visible,
 * pausing, orientation changes, and attaching or clearing the player's views.
 */
package video

import android.view.View
import app.glide.OrientationMonitor
import app.player.Player

/**
 * A view the shared player (PlayerManager) plays into. VideoView is the one implementation.
 */
interface PlaybackView {
    /** True once at most a tenth of the view is on screen, so a scroll-away can reset playback. */
    fun isMostlyHidden(): Boolean
    fun getView(): View
    fun pausePlayback()
    fun onOrientationChanged(orientation: OrientationMonitor.Orientation)
    /** Drops the player's views. */
    fun clearViews()
    /** Shows the player's views for this player. */
    fun attachPlayer(player: Player)
}
