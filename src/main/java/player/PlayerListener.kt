/*
 * Callbacks for play, pause and stop, plus an error message.
 */
package player

// 播放器状态监听与错误回调
interface PlayerListener {
    fun onPlay()
    fun onPause()
    fun onStop()
    fun onError(message: String)
}
