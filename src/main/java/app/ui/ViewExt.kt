/*
 * Adds click listeners that ignore repeat taps during a ClickThrottle cooldown, plus helpers that
 * flip a view's selected state.
 */
package app.ui

import android.content.Context
import android.view.View

fun View.singleTap(callback: (context: Context) -> Unit) {
    // Each call makes its own throttle, so every view cools down separately, and calling again
    // replaces both the listener and the throttle.
    val throttle = ClickThrottle()
    setOnClickListener { throttle.handleSingleTap(callback, this) }
}

fun View.setSingleTapListener(callback: (context: Context) -> Unit) = singleTap(callback)

@JvmName("setSingleTapListenerOn")
fun setSingleTapListener(view: View, callback: (context: Context) -> Unit) = view.singleTap(callback)

private fun ClickThrottle.handleSingleTap(
        callback: (context: Context) -> Unit,
        view: View
) {
    if (isReady()) {
        callback(view.context)
        // The cooldown starts only after the callback returns, so a callback that throws leaves
        // the throttle ready.
        startCooldown()
    }
}

/**
 * This returns the new state: an unselected view becomes selected and true is returned.
 */
fun View.toggleSelected(): Boolean {
    isSelected = !isSelected
    return isSelected
}

fun View.setToggleSelectListener(callback: (isSelected: Boolean) -> Unit) {
    val throttle = ClickThrottle()
    setOnClickListener { throttle.handleToggleSelect(this, callback, it) }
}

private fun ClickThrottle.handleToggleSelect(
        view: View,
        callback: (isSelected: Boolean) -> Unit,
        clickedView: View
) {
    if (isReady()) {
        // The state flips and the cooldown starts before the callback runs, so the callback gets
        // the new value; a view that was unselected leads to callback(true).
        view.isSelected = !view.isSelected
        startCooldown()
        callback(view.isSelected)
    }
}
