/*
 * Whether a task is expected not to block or may block.
 */
package app.scheduler

enum class TaskMode {
    NON_BLOCKING,
    PROBABLY_BLOCKING
}
