/*
 * Singleton Clock that passes each reading straight through to System.nanoTime.
 */
package app.scheduler

/**
 * Backed by System.nanoTime, so only differences between readings carry meaning.
 */
object SystemNanoClock : Clock() {
    override fun nanoTime(): Long = System.nanoTime()
}
