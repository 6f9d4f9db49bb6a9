package com.beldanix.news.ui.boot

import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import com.beldanix.news.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TtsActivitiesTest {
    @Test
    fun testTtsAndFullscreenOpenWithTheirLayouts() {
        val test = Robolectric.buildActivity(TestTTSActivity::class.java).setup().get()
        for (id in listOf(R.id.play, R.id.pause)) {
            assertTrue(test.findViewById<AppCompatButton>(id).performClick())
        }
        assertFalse(test.isFinishing)

        val full = Robolectric.buildActivity(FullscreenActivity::class.java).setup().get()
        assertTrue(full.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is FrameLayout)
    }
}
