/*
 * Tests the read-aloud view on its own, attached to a FullscreenActivity under a plain
 * Application. A tap creates the TextToSpeech engine. tapAndStartEngine then completes the
 * start-up by calling the shadow's init listener with the chosen status, so each test decides
 * whether the engine works. The view's selected state shows whether it is speaking.
 */
package com.beldanix.news.ui.widget.tts

import android.app.Application
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.beldanix.news.ui.boot.FullscreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TTSPlayerViewTest {
    private val activity = Robolectric.buildActivity(FullscreenActivity::class.java).setup()
    private val view = TTSPlayerView(activity.get(), null)
    /**
     * This is a getter, so each use fetches the shadow of the main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun tapAndStartEngine(status: Int): TextToSpeech {
        view.performClick()
        // This is the engine instance created by the tap just above.
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(status)
        return tts
    }

    @Test
    fun readsTheTextInChunksWithPauseResumeAndStop() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA)
        // A run of 4000 characters makes the first chunk, and the short sentence after it is
        // spoken as a separate chunk.
        val first = "甲".repeat(4000)
        view.speak(first + "乙。", activity.get())
        val tts = tapAndStartEngine(TextToSpeech.SUCCESS)
        // Running one posted task starts speech of the first chunk, so the view becomes selected.
        looper.runOneTask()
        assertTrue(view.isSelected)

        view.performClick()
        assertFalse(view.isSelected)
        view.performClick()
        assertTrue(view.isSelected)
        // Idling runs every remaining task; once the last chunk is done, the selection clears.
        looper.idle()
        assertFalse(view.isSelected)
        // The first chunk appears twice because resuming spoke it again from its start, and then
        // the tail follows.
        assertEquals(listOf(first, first, "乙。"), shadowOf(tts).spokenTextList)

        // A tap after the end starts again from the first chunk.
        view.performClick()
        assertEquals(first, shadowOf(tts).lastSpokenText)
        // Destroying the host activity must shut the engine down.
        activity.destroy()
        assertTrue(shadowOf(tts).isShutdown)
    }

    @Test
    fun aNewTextReplacesTheOneBefore() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA)
        view.speak("甲", activity.get())
        view.speak("乙", activity.get())
        val tts = tapAndStartEngine(TextToSpeech.SUCCESS)
        looper.idle()
        // The second speak call replaced the first text, so only it is read.
        assertEquals(listOf("乙"), shadowOf(tts).spokenTextList)
    }

    @Test
    fun engineThatFailsToStartShowsTheMessageOnEveryTap() {
        view.speak("读", activity.get())
        tapAndStartEngine(TextToSpeech.ERROR)
        looper.idle()
        assertEquals("当前服务不可用!", ShadowToast.getTextOfLatestToast())
        view.performClick()
        // A failed start is not remembered as working, so each later tap shows the toast again:
        // two taps give two toasts.
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
