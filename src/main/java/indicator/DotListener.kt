/*
 * Receives Banner's page count and selected page for dot drawing.
 */
package indicator

/**
 * Told by Banner how many real pages it has and which one is selected (0-based).
 */
interface DotListener {
    fun onPageSelected(position: Int)
    fun setCount(count: Int)
}
