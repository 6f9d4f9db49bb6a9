/*
 * Playback contract in which attachView, restoreState and the attach and detach hooks default to
 * no-ops and saveState defaults to null, so implementations override what they support.
 */
package app.player

import video.PlaybackView
import android.net.Uri

interface Player {
    fun setUri(uri: Uri)
    fun setUrl(url: String)
    fun attachView(playerView: PlaybackView) {}
    fun setVolume(volume: Float)
    fun reset()
    fun release()
    val playerState: Any?
    fun restoreState(saveState: SaveState) {}
    fun saveState(): SaveState? {
        return null
    }

    fun assuredDetach(){
    }

    fun assuredAttach(){
    }

}
