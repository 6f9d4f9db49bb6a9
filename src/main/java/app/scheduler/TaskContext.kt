/*
 * Gives a task its mode, and its onRunFinished is called by RunnableTask after each run.
 */
package app.scheduler

interface TaskContext {
    val mode: TaskMode
    fun onRunFinished()
}
