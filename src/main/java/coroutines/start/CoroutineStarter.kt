/*
 * Creates a coroutine from a suspend extension lambda, intercepts it with completion's dispatcher
 * and resumes it cancellably; anything thrown while starting goes to completion as a failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.start

import kotlinx.coroutines.resumeCancellable
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>
) {
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellable(Unit)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}
