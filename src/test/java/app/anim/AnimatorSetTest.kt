/*
 * Checks AnimatorSet under Robolectric. One listener sees a single start and a single end across
 * all of the set's animators, and each animator reaches its target. playSequentially chains start
 * delays.
 */
package app.anim

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnimatorSetTest {
    private fun view() = View(RuntimeEnvironment.getApplication())

    @Test
    fun listenerHearsOneStartAndOneEndForTheWholeSet() {
        val a = view()
        val b = view()
        val heard = ArrayList<String>()
        // Both animators share the 100 ms duration and the one listener.
        AnimatorSet().play(ViewCompat.animate(a).alpha(0f)).play(ViewCompat.animate(b).translationX(10f))
            .setDuration(100)
            .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                override fun onAnimationStart(view: View?) { heard += "start" }
                override fun onAnimationEnd(view: View?) { heard += "end" }
            })
            .start()
        // Robolectric's main looper is paused, so its clock is advanced well past 100 ms to let
        // both animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("start", "end"), heard)
        assertEquals(0f, a.alpha)
        assertEquals(10f, b.translationX)
    }

    @Test
    fun playSequentiallyDelaysTheSecondByTheFirstsDuration() {
        val second = ViewCompat.animate(view())
        AnimatorSet().playSequentially(ViewCompat.animate(view()).setDuration(80), second)
        // The second animator waits exactly the first one's 80 ms.
        assertEquals(80L, second.startDelay)
    }
}
