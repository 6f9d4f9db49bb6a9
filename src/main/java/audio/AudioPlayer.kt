/*
 * Declares the player contract: configure the output format, load a map of id to file, play,
 * report each id's conversion end through onTransformFinished, and destroy at the end, with
 * callbacks for start, pause and stop.
 */
package audio

import android.content.Context
import java.io.File

// 音频播放器接口：加载数据源、播放、状态回调
interface AudioPlayer {
    sealed class PlayerState {
        object IdleState : PlayerState()        // 退出
        object StoppedState : PlayerState()     // 停止
        object PlayingState : PlayerState()     // 播放状态
        object PausedState : PlayerState()      // 暂停
    }

    companion object AudioPlayerFactory {
        /**
         * The factory always returns the AudioTrack-backed implementation.
         */
        fun create(context: Context, callback: AudioCallback): AudioPlayer {
            return AudioTrackPlayer(context, callback)
        }
    }

    fun loadSources(files: Map<String, File>)

    interface AudioCallback {
        fun onStart()
        fun onPaused()
        fun onStop()
    }

    fun play()

    //当一个合成器结束的时候返回
    fun onTransformFinished(id: String)

    fun configure(sampleRate: Int, audioFormat: Int, channelCount: Int)

    fun destroy()
}
