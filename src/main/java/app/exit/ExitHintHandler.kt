/*
 * Only the time of the last hint is kept, read from the boot-based elapsed clock, so changes to
 * the wall clock cannot shorten or stretch the window.
 */
package app.exit

import android.content.Context
import android.os.Process
import android.os.SystemClock
import app.ui.Toaster

/**
 * Back on the main screen: the first press shows a hint, a second press within two seconds ends
 * the app's process (the caller hands in the application context, not the activity).
 */
class ExitHintHandler {

    private var lastPress = 0L

    fun showExitHint(context: Context) {
        val now = SystemClock.elapsedRealtime()
        // Zero means no earlier press. For example, presses at 10,000 and 11,500 ms differ by
        // 1,500, which is under 2,000, so the process ends. A press at 12,500 shows the hint again
        // and restarts the window.
        if (lastPress != 0L && now - lastPress < 2000L) {
            Process.killProcess(Process.myPid())
        } else {
            lastPress = now
            Toaster.create(context, "再按一次退出").show()
        }
    }
}
