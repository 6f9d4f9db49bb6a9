/*
 * Wraps a plain Runnable as a Task that reports to its context once the Runnable returns. The
 * file-level suppression lets toString use kotlinx.coroutines internal helpers for the class name
 * and hex address.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.scheduler

import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress

class RunnableTask(
    @JvmField
    val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : Task(submissionTime, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            // Runs in finally, so the context is notified even when block throws; the exception
            // still reaches the caller.
            taskContext.onRunFinished()
        }
    }

    override fun toString() = "Task[${block.classSimpleName}@${block.hexAddress}, $submissionTime, $taskContext]"
}
