/*
 * Binds a client to a TextToSpeech reader whose chunk files are fed to an AudioPlayer, which plays
 * them and reports play, pause and stop back to the listeners. The end of each chunk, whether it
 * finishes, fails or is cancelled, is passed to the player by its utterance id.
 */
package com.beldanix.news.service.tts.system

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import audio.AudioPlayer
import player.PlayState
import java.io.File

class SystemTtsService
    : AbstractSystemTTsTextReader() {

    private val serviceName =
        SystemTtsService::class.java.simpleName
    private var state = PlayState.IDLE

    // Created on first use with the base context; its callbacks keep state in step with the player
    // and relay each change to every listener.
    private val controller by lazy {
        AudioPlayer.create(
            baseContext,
            object : AudioPlayer.AudioCallback {
                override fun onStart() {
                    state = PlayState.PLAYING
                    forEachListener {
                        onPlay()
                    }
                }

                override fun onPaused() {
                    state = PlayState.PAUSE
                    forEachListener {
                        onPause()
                    }
                }

                override fun onStop() {
                    state = PlayState.STOP
                    forEachListener {
                        onStop()
                    }
                }
            }
        )
    }

    override fun onSynthesisFinished(
        files: Map<String, File>
    ) {
        controller.loadSources(files)
    }

    // Called for every chunk as it begins synthesis, so the player receives the format of each
    // one.
    override fun onUtteranceBeginSynthesis(
        sampleRateInHz: Int,
        audioFormat: Int,
        channelCount: Int
    ) {
        controller.configure(
            sampleRateInHz,
            audioFormat,
            channelCount
        )
    }

    override fun onPlaybackStarted() {
        controller.play()
    }


    override fun onUtteranceStart(utteranceId: String?) {

    }

    override fun onUtteranceDone(utteranceId: String?) {
        controller.onTransformFinished(
            utteranceId!!
        )
    }

    override fun onUtteranceError(utteranceId: String?) {
        // A failed or cancelled chunk gets no more data: marking it finished lets the read loop
        // go on instead of waiting at its end forever.
        utteranceId?.let(controller::onTransformFinished)
    }

    class ServiceBinder(
        val service: SystemTtsService
    ) : Binder()

    // Clients get the service itself through the binder and can register themselves in listeners.
    override fun onBind(
        intent: Intent?
    ): IBinder = ServiceBinder(
        this
    )

    // The player is released before the engine shuts down and the chunk files are deleted.
    override fun onDestroy() {
        super.onDestroy()
        controller.destroy()
        shutdownTts()
    }
}
