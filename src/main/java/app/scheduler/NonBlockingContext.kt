/*
 * Default task context: marks work non-blocking and does nothing when a run ends.
 */
package app.scheduler

object NonBlockingContext : TaskContext {
    override val mode: TaskMode = TaskMode.NON_BLOCKING
    override fun onRunFinished() {}
}
