@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.compat

import android.os.Build
import kotlin.internal.PlatformImplementations

/**
 * [ThrowableSuppressionCompat] provides an API level compatible way to
 * add suppressed exceptions [Throwable.addSuppressed].
 */
open class ThrowableSuppressionCompat : PlatformImplementations() {
    private object SdkIntHolder {
        /* Read reflectively; only positive values are trusted. */
        val sdkInt: Int? = (runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")[null]
        }.getOrNull() as? Int)
            ?.takeIf { sdkInt -> sdkInt > 0 }
    }

    /* Internally checks whether or not the sdk int is at least the given level. */
    private fun isSdkAtLeast(
        apiLevel: Int
    ): Boolean = SdkIntHolder.sdkInt?.run {
        // When the SDK level could not be read or was not positive, the level counts as met, so
        // the platform method is used.
        this >= apiLevel
    } ?: true

    /* Try to defer to Throwable.addSuppressed() if available. */
    override fun addSuppressed(
        cause: Throwable,
        exception: Throwable
    ) {
        when {
            // Throwable.addSuppressed exists from KITKAT (API 19) on; older levels fall back to
            // the base implementation.
            isSdkAtLeast(apiLevel = Build.VERSION_CODES.KITKAT) ->
                cause.addSuppressed(exception)

            else -> super.addSuppressed(cause, exception)
        }
    }
}
