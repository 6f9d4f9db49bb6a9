/*
 * Holds a player's saved selection: a track index, a position and an enabled flag. A value of -1
 * marks the index and the position as unset. hasTrackIndex tests only the index.
 */
package app.player

class PlaybackConfig : SaveState {
    private var trackIndex = -1
    private var position = -1L
    private var enabled = true

    fun getTrackIndex(): Int {
        return trackIndex
    }

    fun getPosition(): Long {
        return position
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun hasTrackIndex(): Boolean {
        return trackIndex != -1
    }

    fun setTrackIndex(trackIndex: Int) {
        this.trackIndex = trackIndex
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setPosition(position: Long) {
        this.position = position
    }
}
