/*
 * Checks that ThrowableSuppressionCompat.addSuppressed records the second exception as the one and
 * only suppressed exception of the first.
 */
package app.compat

import android.app.Application
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThrowableSuppressionCompatTest {
    @Test
    fun addsTheExceptionToTheCausesSuppressed() {
        val cause = IllegalStateException("cause")
        val other = RuntimeException("other")
        ThrowableSuppressionCompat().addSuppressed(cause, other)
        assertSame(other, cause.suppressed.single())
    }
}
