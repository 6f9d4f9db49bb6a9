/*
 * A Runnable holding its submission time and context; its mode comes from that context.
 */
package app.scheduler

abstract class Task(
    @JvmField
    var submissionTime: Long = 0,
    @JvmField
    var taskContext: TaskContext = NonBlockingContext
) : Runnable {
    val mode get() = taskContext.mode
}
