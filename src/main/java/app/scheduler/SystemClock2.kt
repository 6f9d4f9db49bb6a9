package app.scheduler

/**
 * Backed by System.nanoTime, so only differences between readings carry meaning.
 */
object SystemClock2 : Clock() {
    override fun nanoTime(): Long = System.nanoTime()
}
