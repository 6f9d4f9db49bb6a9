package app.exit

import android.app.Activity
import android.os.SystemClock
import app.ui2.Toaster

/**
 * Back on the main screen: the first press shows a hint, a second press within two seconds
 * finishes the activity.
 */
class ExitHintHandler {

    private var lastPress = 0L

    fun showExitHint(activity: Activity) {
        val now = SystemClock.elapsedRealtime()
        if (lastPress != 0L && now - lastPress < 2000L) {
            activity.finish()
        } else {
            lastPress = now
            Toaster.create(activity.applicationContext, "再按一次退出").show3()
        }
    }
}
