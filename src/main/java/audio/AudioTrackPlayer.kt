/*
 * Plays a set of audio files through one streaming AudioTrack, reading them in map order on a
 * PlayerThread while they may still be growing. configure must run first to build the track;
 * loadSources fills the source list, onTransformFinished marks an id complete, and play posts a
 * loop that writes each file's chunks to the track. The volatile state is shared by caller threads
 * and that loop: PausedState ends the loop, StoppedState holds it without reading, and IdleState
 * ends it for good. Entering PlayingState requests audio focus, every other state gives it up, and
 * losing focus pauses.
 */
package audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.util.Log
import audio.AudioPlayer.AudioCallback
import audio.AudioPlayer.PlayerState
import java.io.File
import java.io.FileInputStream

// AudioTrack 实现的音频播放器，支持多音频文件循环读取与播放
class AudioTrackPlayer(
    private val context: Context,
    private val callback: AudioCallback
) : AudioPlayer {

    private val debug = false
    private val tag = javaClass.simpleName
    private val playerThread = PlayerThread()
    /**
     * Read chunk size in bytes; it stays 1024 until configure replaces it with the track's minimum
     * buffer size.
     */
    private var bufferSize = 1024

    /**
     * The system service is fetched on the first focus request or release, which happens on the
     * first setState.
     */
    private val audioManagerLazy = lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private val focusListener = AudioManager.OnAudioFocusChangeListener {
        onAudioFocusChange(it)
    }
    /**
     * Written from caller threads and the focus listener and read by the loop on the player
     * thread, so each change is seen by the running loop.
     */
    @Volatile
    private var state: PlayerState = PlayerState.IdleState
    /**
     * Set once by configure; play, pause and the loop use it without checking, so configure must
     * come first.
     */
    private lateinit var audioTrack: AudioTrack

    private val sources = LinkedHashMap<String, File>()
    /**
     * Ids whose conversion is done; an id missing here counts as not finished, so its file is
     * waited on at end of file.
     */
    private val finished = LinkedHashMap<String, Boolean>()

    private fun isFinished(id: String): Boolean {
        return this.finished[id] ?: false
    }

    override fun loadSources(files: Map<String, File>) {
        Log.i(tag, "prepareSourceWhenReady: 更新数据源")
        // Clearing finished also drops marks made before this call, so onTransformFinished for the
        // new sources must come after it.
        this.sources.clear()
        this.finished.clear()
        this.sources.putAll(files)
    }

    private fun getAudioManager(): AudioManager {
        return this.audioManagerLazy.value
    }

    private fun onAudioFocusChange(focusChange: Int) {
        // All three loss kinds pause; regaining focus does not resume playback.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> pause()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> pause()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> pause()
        }
    }

    override fun play() {
        try {
            this.playStream()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    //读取PCM并写入到AudioTrack
    private fun playStream() {
        Log.i(tag, "readStream: 开始播放1")
        // Tasks run one at a time, so this new read loop starts only after the previous one
        // returns; the state stays Paused until then, which makes a running loop leave.
        this.stopTrack()
        // The track starts before the loop is posted, so it is already playing when the first
        // chunk is written.
        this.audioTrack.play()
        this.playerThread.postTask {
            this.setState(PlayerState.PlayingState)
            //通知流开始
            callback.onStart()
            Log.i(tag, "readStream: 开始播2")
            val iterator = sources.iterator()
            outer@ while (iterator.hasNext()) {
                val next = iterator.next()
                val file = next.value
                // Once stopTrack has set PausedState, the remaining sources are skipped without
                // being opened, so the task reaches onStop quickly.
                if (this.state == PlayerState.PausedState) {
                    continue@outer
                }
                Log.i(tag, "readStream: 开始播放3 & " + next.key)
                val fileInputStream = FileInputStream(file)
                val bytes = ByteArray(this.bufferSize)
                var readByte: Int
                loop@ while (this@AudioTrackPlayer.state != PlayerState.IdleState && this@AudioTrackPlayer.state != PlayerState.PausedState) {
                    //暂停时不写入数据
                    if (this.state == PlayerState.StoppedState) {
                        // Spins without reading while held by pause; only play, through stopTrack,
                        // or destroy ends the hold, and play starts again from the first source.
                        continue@loop;
                    }
                    //读取数据
                    readByte = fileInputStream.read(bytes)
                    //播放
                    if (readByte != -1) {
                        try {
                            this@AudioTrackPlayer.audioTrack.write(bytes, 0, readByte)
                        } catch (e: Exception) {
                            Log.e(tag, "readStream: eeeee")
                            e.printStackTrace()
                        }
                    } else if (readByte == -1 && this.isFinished(next.key)) {
                        // Reached only at end of file with the id marked finished; an unfinished
                        // id at end of file goes round the loop again, so bytes appended later are
                        // still written.
                        Log.i(tag, "文件长度: ${file.length()}")
                        break@loop
                    }
                }
                // Closed however the inner loop ends: finished file, PausedState or IdleState.
                fileInputStream.close()
            }
            // Called whenever the task ends, including when a newer play or destroy cut it short.
            callback.onStop()
        }
    }


    //标记该数据源已完成转换
    override fun onTransformFinished(id: String) {
        if (this.debug) {
            Log.i(tag, "finishTransform: $id -> 完成转换," + this.sources[id]?.length())
        }
        // Ids not in sources are recorded too; the next loadSources clears them all.
        this.finished[id] = true
    }

    override fun configure(sampleRate: Int, audioFormat: Int, channelCount: Int) {
        // Only the first call builds the track; later calls with other parameters are ignored.
        if (!this::audioTrack.isInitialized) {
            this.audioTrack = this.createAudioTrack(sampleRate, audioFormat, channelCount)
        }
    }

    override fun destroy() {
        // IdleState first lets a running loop exit; shutdown then drops tasks not yet started.
        this.setState(PlayerState.IdleState)
        this.playerThread.shutdown()
        if (this::audioTrack.isInitialized) {
            this.audioTrack.stop()
            this.audioTrack.release()
        }
        this.sources.clear()
        this.callback.onStop()
    }

    fun pause() {
        // The track is paused only if playing, but onPaused and StoppedState follow in any case,
        // which makes the loop hold.
        if (this.audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING) {
            this.audioTrack.pause()
        }
        this.callback.onPaused()
        this.setState(PlayerState.StoppedState)
    }

    private fun stopTrack() {
        // Only a running or held loop is cut short; from IdleState or PausedState nothing changes
        // and the track is not stopped.
        if (this.state == PlayerState.PlayingState || this.state == PlayerState.StoppedState) {
            this.setState(PlayerState.PausedState)
            this.audioTrack.stop()
        }
    }


    private fun setState(state: PlayerState) {
        this.state = state
        Log.i(this.tag, "音频状态: $state")
        if (this.state == PlayerState.PlayingState) {
            this.getAudioManager().requestAudioFocus(
                this.focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        } else {
            this.getAudioManager().abandonAudioFocus(this.focusListener)
        }
    }

    // 根据采样率与声道创建 AudioTrack（流模式）
    private fun createAudioTrack(sampleRate: Int, encodingBit: Int, channelCount: Int): AudioTrack {
        //1 单通道 2 双通道
        val channel = if (channelCount == 1) {
            AudioFormat.CHANNEL_OUT_MONO
        } else {
            AudioFormat.CHANNEL_OUT_STEREO
        }
        //最小缓冲区
        this.bufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, encodingBit)
        // AudioTrack.Builder needs API 23; older releases use the legacy constructor with the same
        // stream type, format and size.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val audioAttributes = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
            val audioFormat = AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setEncoding(encodingBit)
                .setChannelMask(channel)
                .build()
            return AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(audioFormat)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(this.bufferSize)
                .build()
        }
        return AudioTrack(
            AudioManager.STREAM_MUSIC, sampleRate, channel, encodingBit, this.bufferSize,
            AudioTrack.MODE_STREAM
        )
    }
}
