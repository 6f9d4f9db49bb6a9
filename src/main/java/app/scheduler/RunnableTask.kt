package app.scheduler

import m7.j0_2

class RunnableTask(
    @JvmField
    val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : Task(submissionTime, taskContext) {
    override fun run() {
        // The finally block notifies the context even if block throws, and the exception still
        // propagates.
        try {
            block.run()
        } finally {
            taskContext.onRunFinished()
        }
    }

    override fun toString() = "Task[${j0_2.a(block)}@${j0_2.b(block)}, $submissionTime, $taskContext]"
}
