/*
 * Turns text into speech through the platform TextToSpeech engine, writing each piece of a message
 * into its own temp file instead of speaking it aloud, and leaves playback to subclasses through
 * the abstract hooks. The engine is created in onCreate, and its asynchronous init callback
 * decides readiness, installs the progress listener and replays a message that arrived too early.
 * speak stops the previous batch, deletes its files, splits the text and queues one
 * synthesizeToFile per chunk keyed by its index. It hands the whole file map to
 * onSynthesisFinished only when every chunk was queued, while engine progress callbacks reach the
 * subclass hooks by utterance id.
 */
package com.beldanix.news.service.tts.system

import android.app.Service
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import app.glide.StringChunker
import player.PlayerListener
import java.io.File
import java.util.Locale

abstract class AbstractSystemTTsTextReader
    : Service() {
    // Set only from the engine's init result; until it is true, speak parks its message instead of
    // synthesizing.
    private var ready = false
    private var initialized = false
    // Makes onPlaybackStarted fire once per batch; speak resets it before queuing new chunks.
    private var speaking = false
    private var allSucceeded = false

    private lateinit var tts: TextToSpeech
    // Only the latest message sent before init is kept, and it is spoken once init reports ready.
    private var pendingMessage: String? = null
    val listeners = mutableListOf<PlayerListener>()

    private val unsupportedMessage = "本系统不支持语音播报!"

    private val tag = this::class.java.simpleName

    private fun createTempFile(
        key: String
    ): File {
        val dir = File(cacheDir, "tts/temp")
        if (!dir.exists())
            dir.mkdirs()
        // The time prefix keeps files of successive batches apart even though every batch reuses
        // the keys 0, 1, 2 and so on.
        val file =
            File(dir, "${System.currentTimeMillis()}_${key}.temp")
        if (!file.exists())
            file.createNewFile()
        file.deleteOnExit()
        return file
    }

    // Maps each chunk key to the file it is written into; emptied at the start of each speak and
    // on shutdown.
    private val outputFiles = mutableMapOf<String, File>()

    private fun updateReady(ready: Boolean) {
        this.ready = ready
        // A false result tells every listener that the engine cannot speak.
        if (!ready)
            forEachListener {
                onError(unsupportedMessage)
            }
    }

    private fun attachProgressListener() {
        tts.setOnUtteranceProgressListener(
            object : UtteranceProgressListener() {
                override fun onBeginSynthesis(
                    utteranceId: String?,
                    sampleRateInHz: Int,
                    audioFormat: Int,
                    channelCount: Int
                ) {
                    super.onBeginSynthesis(
                        utteranceId,
                        sampleRateInHz,
                        audioFormat,
                        channelCount
                    )
                    onUtteranceBeginSynthesis(
                        sampleRateInHz,
                        audioFormat,
                        channelCount
                    )
                    // Only utterances of the current batch count, and the first chunk to begin
                    // synthesis starts playback; later chunks only pass their format through the
                    // hook above.
                    if (utteranceId in outputFiles
                        && !speaking
                    ) {
                        onPlaybackStarted()
                        speaking = true
                    }
                }

                override fun onDone(utteranceId: String?) {
                    Log.i(tag, "onDone: $utteranceId")
                    onUtteranceDone(utteranceId)
                }

                override fun onError(utteranceId: String?) {
                    Log.i(tag, "onError: $utteranceId")
                    onUtteranceError(utteranceId)
                }

                // tts.stop() cancels the chunks still queued or being written: they get onStop,
                // never onDone, and end like a failed chunk.
                override fun onStop(utteranceId: String?, interrupted: Boolean) {
                    Log.i(tag, "onStop: $utteranceId")
                    onUtteranceError(utteranceId)
                }

                override fun onStart(utteranceId: String?) {
                    Log.i(tag, "onStart: $utteranceId")
                    onUtteranceStart(utteranceId)
                }
            }
        )
    }

    private fun onInitStatus(status: Int) {
        // setLanguage is only tried after a successful init, and any result other than missing
        // data or unsupported counts as usable.
        updateReady(
            status == TextToSpeech.SUCCESS
                    && when (tts.setLanguage(Locale.CHINESE)) {
                TextToSpeech.LANG_MISSING_DATA,
                TextToSpeech.LANG_NOT_SUPPORTED -> false
                else -> true
            }
        )
        initialized = true
        if (ready) {
            attachProgressListener()
            // Replays a message that speak parked before the engine was ready.
            pendingMessage?.let(::speak)
        }
    }

    private fun initTts() {
        initialized = false
        // Init completes later on the engine's side, so ready stays false until onInitStatus runs.
        tts = TextToSpeech(
            this,
            ::onInitStatus
        )
    }

    protected fun forEachListener(
        action: PlayerListener.() -> Unit
    ) {
        listeners.forEach {
            it.action()
        }
    }

    /* Splits the message into chunks and synthesizes each one into a temp file keyed by its index. */
    open fun speak(message: String) {
        if (!ready) {
            pendingMessage = message
            return
        }
        forEachListener {
            onPlay()
        }
        speaking = false
        // Stopping cuts off the previous batch's chunks that are still queued or being written.
        tts.stop()
        // The length handed to StringChunker is a tenth of the engine's input limit: with a limit
        // of 4000 it is 400.
        val chunks = StringChunker.splitByLength(
            TextToSpeech.getMaxSpeechInputLength() / 10,
            message
        )
        // Reset per batch, so a single chunk that cannot be queued keeps onSynthesisFinished from
        // being called for the whole batch.
        allSucceeded = true
        // The previous batch's files are no longer needed once its reading is stopped.
        outputFiles.values.forEach { it.delete() }
        outputFiles.clear()
        chunks.forEachIndexed { idx, chunk ->
            val key = idx.toString()
            val file = createTempFile(key)
            val result: Int =
                tts.synthesizeToFile(
                    chunk,
                    null,
                    file,
                    key
                )
            // The file is recorded even when queuing failed, so it is still deleted with its
            // batch.
            outputFiles[key] = file
            // ERROR means the chunk was not queued and no progress callback will come for it, so
            // it is reported here instead.
            if (result == TextToSpeech.ERROR) {
                onUtteranceError(key)
                allSucceeded = false
            }
        }
        // synthesizeToFile only queues work, so the files may still be filling at this point; each
        // chunk's completion arrives later through onUtteranceDone.
        if (allSucceeded) {
            onSynthesisFinished(
                outputFiles
            )
        }
    }

    abstract fun onSynthesisFinished(
        files: Map<String, File>
    )

    abstract fun onUtteranceBeginSynthesis(
        sampleRateInHz: Int,
        audioFormat: Int,
        channelCount: Int
    )

    abstract fun onPlaybackStarted()

    abstract fun onUtteranceStart(
        utteranceId: String?
    )

    abstract fun onUtteranceDone(
        utteranceId: String?
    )

    abstract fun onUtteranceError(
        utteranceId: String?
    )

    override fun onCreate() {
        super.onCreate()
        initTts()
    }

    // Must only run after onCreate, because tts is assigned in initTts.
    fun shutdownTts() {
        listeners.clear()
        tts.stop()
        tts.shutdown()
        // The service is only bound, so each reading ends with it; its files are not read again.
        outputFiles.values.forEach { it.delete() }
        outputFiles.clear()
    }
}
