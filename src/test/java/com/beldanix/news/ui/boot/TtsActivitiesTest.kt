package com.beldanix.news.ui.boot

import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
import com.beldanix.news.visibleTexts
import org.junit.Assert.assertEquals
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
        assertEquals(listOf("播放", "暂停"), visibleTexts(test.findViewById<ViewGroup>(android.R.id.content)))

        val full = Robolectric.buildActivity(FullscreenActivity::class.java).setup().get()
        assertTrue(full.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is FrameLayout)
    }
}
