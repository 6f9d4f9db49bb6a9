/*
 * Abstract time source; SystemNanoClock is the implementation shown here.
 */
package app.scheduler

/**
 * Source of nanosecond time readings for the scheduler.
 */
abstract class Clock {
    abstract fun nanoTime(): Long
}
