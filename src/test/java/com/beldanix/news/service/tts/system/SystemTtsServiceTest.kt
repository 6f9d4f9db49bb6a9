/*
 * Tests SystemTtsService against Robolectric's shadow TextToSpeech and AudioTrack. Every byte the
 * service writes to an AudioTrack is collected in written, and each PlayerListener callback is
 * queued in events as a word or as the error message. setUp adds the audio listener, makes Chinese
 * available, creates the service and reports a successful engine init. The tests then drive
 * synthesis by calling the shadow's utterance progress listener by hand with ids 0, 1 and so on,
 * and they poll events with a timeout because callbacks can arrive from another thread.
 */
package com.beldanix.news.service.tts.system

import android.app.Application
import android.content.ComponentName
import android.media.AudioFormat
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.ui.status.StatusImageView
import com.beldanix.news.ui.boot.FullscreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import player.PlayerListener
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SystemTtsServiceTest {
    /**
     * Guarded by its own monitor, since audio callbacks write to it while the test thread reads
     * it.
     */
    private val written = ByteArrayOutputStream()
    private val audio = ShadowAudioTrack.OnAudioDataWrittenListener { _, bytes, _ ->
        synchronized(written) { written.write(bytes) }
    }
    private val events = LinkedBlockingQueue<String>()
    private val recorder = object : PlayerListener {
        override fun onPlay() { events.add("play") }
        override fun onPause() { events.add("pause") }
        override fun onStop() { events.add("stop") }
        override fun onError(message: String) { events.add(message) }
    }
    /**
     * Built but not yet created: setUp calls create, and each test destroys it when it needs
     * onDestroy.
     */
    private val service = Robolectric.buildService(SystemTtsService::class.java)
    private lateinit var tts: TextToSpeech

    @Before
    fun setUp() {
        ShadowAudioTrack.addAudioDataListener(audio)
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE)
        service.create()
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // Reports a successful init through the listener the service gave the engine.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
    }

    @After
    fun tearDown() = ShadowAudioTrack.removeAudioDataListener(audio)

    private val progress get() = shadowOf(tts).utteranceProgressListener

    private fun beginSynthesis() =
        progress.onBeginSynthesis("0", 16000, AudioFormat.ENCODING_PCM_16BIT, 1)

    /**
     * A null entry means that no event came within 5 seconds, and the equality check then fails.
     */
    private fun nextEvents(n: Int) = List(n) { events.poll(5, TimeUnit.SECONDS) }

    @Test
    fun tapBindsTheServiceWhichPlaysTheSynthesizedChunksAndReportsItsState() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Hands bindService this service's binder, so the view's bind reaches the same instance
        // the test drives.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, SystemTtsService::class.java), service.get().onBind(null)
        )
        val activity = Robolectric.buildActivity(FullscreenActivity::class.java).setup()
        val view = StatusImageView(activity.get(), Robolectric.buildAttributeSet().build())
        activity.get().addContentView(view, ViewGroup.LayoutParams(10, 10))
        val text = "读".repeat(500)
        view.setTransformText(text)
        view.performClick()
        // Runs the posted bind and connection callbacks before the view's selected state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.isSelected)

        service.get().listeners.add(recorder)
        beginSynthesis()
        progress.onDone("0")
        progress.onDone("1")
        // 500 characters make two chunks of 400 and 100, so there are utterances 0 and 1: one play
        // when synthesis begins and one stop after the last chunk is done.
        assertEquals(listOf("play", "stop"), nextEvents(2))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(view.isSelected)
        // The files in order, 400 characters each (the engine's 4000 / 10), went to the AudioTrack.
        val files = text.chunked(400).joinToString("") { it + System.lineSeparator() }
        assertEquals(files, String(synchronized(written) { written.toByteArray() }))

        activity.destroy()
        // Destroying the activity unbinds the view's connection; the service is ended separately
        // below.
        assertTrue(view.serviceConnection in shadowOf(app).unboundServiceConnections)
        service.destroy()
        assertTrue(shadowOf(tts).isShutdown)
    }

    @Test
    fun failedOrCancelledChunkEndsTheReadingInsteadOfHangingIt() {
        service.get().listeners.add(recorder)
        service.get().speak("读".repeat(500))
        beginSynthesis()
        // An error on chunk 0 and an interrupted stop on chunk 1 both count as chunk ends, so the
        // reading closes with stop.
        progress.onError("0", TextToSpeech.ERROR_SYNTHESIS)
        progress.onStop("1", true)
        assertEquals(listOf("play", "play", "stop"), nextEvents(3))
        service.destroy()
    }

    @Test
    fun destroyingTheServiceEndsAReadingThatWaitsForItsChunk() {
        val before = playerThreads()
        service.get().listeners.add(recorder)
        service.get().speak("读".repeat(10))
        beginSynthesis()
        // Ten characters make a single chunk; with no onDone, the player thread keeps waiting on
        // it.
        assertEquals(listOf("play", "play"), nextEvents(2))
        // Exactly one new TTsAudioPlayer thread must exist since the test began, and destroy has
        // to end it.
        val thread = (playerThreads() - before).single()
        service.destroy()
        thread.join(5000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun aNewTextIsReadAtOnceWhileTheLastOneWaitsForItsChunk() {
        val writing = CountDownLatch(1)
        val go = CountDownLatch(1)
        // Holds the first write, as a full AudioTrack buffer does, until the new text is asked for.
        val stall = ShadowAudioTrack.OnAudioDataWrittenListener { _, _, _ -> writing.countDown(); go.await(5, TimeUnit.SECONDS) }
        ShadowAudioTrack.addAudioDataListener(stall)
        try {
            service.get().speak("甲".repeat(10))
            beginSynthesis()
            // Waits until the first text's write is held, so the second speak arrives in the
            // middle of that write.
            writing.await(5, TimeUnit.SECONDS)
            service.get().speak("乙".repeat(10))
            beginSynthesis()
            go.countDown()
            val both = "甲".repeat(10) + System.lineSeparator() + "乙".repeat(10) + System.lineSeparator()
            val deadline = System.currentTimeMillis() + 5000
            // Polls for up to 5 seconds, because the writes finish on the player thread after go
            // is released.
            while (String(synchronized(written) { written.toByteArray() }) != both && System.currentTimeMillis() < deadline) Thread.sleep(50)
            assertEquals(both, String(synchronized(written) { written.toByteArray() }))
        } finally {
            // Releases the stalled write even after a failed assertion, so that destroy is not
            // blocked by it.
            go.countDown()
            ShadowAudioTrack.removeAudioDataListener(stall)
            service.destroy()
        }
    }

    @Test
    fun chunkFilesLastOnlyUntilTheNextTextOrTheEndOfTheService() {
        service.get().speak("读".repeat(500))
        service.get().speak("读".repeat(10))
        val dir = File(service.get().cacheDir, "tts/temp")
        // Only one file remains after two texts: the ten-character text makes one chunk, and the
        // 500-character text's files are gone.
        assertEquals(1, dir.list()!!.size)
        // The service is only bound: closing the article ends it, and the next reading runs in a new one.
        service.destroy()
        assertEquals(0, dir.list()!!.size)
    }

    private fun playerThreads() = Thread.getAllStackTraces().keys.filter { it.name == "TTsAudioPlayer" }.toSet()
}
