@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package coroutines.start

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MODE_IGNORE
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.tryRecover
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Starts this coroutine in the current thread without dispatching, using the context of [completion].
 * @param receiver the value that will be bound to `this` in this coroutine,
 * typically `CoroutineScope` instance.
 * @param completion continuation that will be resumed when the given coroutine completes.
 */
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // Debug-probe hook; its returned continuation receives the result in place of completion.
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // Thread-context elements are installed only while the block runs synchronously here, and
        // are restored in finally even if it throws.
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(
                receiver,
                actualCompletion
            )
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        // Returns so that completion is not resumed a second time below.
        return
    }
    // On suspension the coroutine resumes completion itself once it finishes.
    if (result !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(result as T))
    }
}

// Runs the block in place; returns its value, or COROUTINE_SUSPENDED when it did not complete here.
internal fun <T, R> AbstractCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    // Attaches this coroutine to its parent job before the block runs.
    initParentJob()
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    // MODE_IGNORE leaves the coroutine unresumed, since the value is returned to the caller here.
    return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
    else if (makeCompletingOnce(
            result,
            MODE_IGNORE
        )
    ) {
        val state = state
        // A failed final state is thrown to the caller rather than returned as a value.
        if (state is CompletedExceptionally) throw tryRecover(state.cause)
        state.unboxState()
    } else COROUTINE_SUSPENDED
}
