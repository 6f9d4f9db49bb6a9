/*
 * A single shared PlayerFactory whose create builds a new ExoVideoPlayer on every call.
 */
package video

import android.content.Context
import app.player.Player
import app.player.PlayerFactory

/**
 * Hands out the players PlayerManager plays through: ExoPlayer-backed ones.
 */
class PlayerProvider private constructor() : PlayerFactory {
    /**
     * Passing the application context keeps the player from holding a reference to an activity.
     */
    override fun create(context: Context): Player = ExoVideoPlayer(context.applicationContext)

    companion object {
        private val INSTANCE = PlayerProvider()

        fun instance(): PlayerFactory = INSTANCE
    }
}
