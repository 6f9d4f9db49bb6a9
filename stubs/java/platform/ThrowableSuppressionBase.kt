// Stands in for kotlin.internal.PlatformImplementations (kotlin-stdlib), which is internal to the stdlib, so the app
// cannot extend it. Only addSuppressed, which app.compat.ThrowableSuppressionCompat overrides and falls back to.
package platform

open class ThrowableSuppressionBase {
    /** Calls Throwable.addSuppressed where the platform has it, and does nothing where it does not. */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        runCatching { Throwable::class.java.getMethod("addSuppressed", Throwable::class.java) }
            .getOrNull()?.invoke(cause, exception)
    }
}
