/*
 * Wraps a toast in a Toaster whose show() builds and displays it, taking a nullable context and
 * message. The companion FACTORY offers create, make and makeText, which all build the same
 * Toaster.
 */
package app.ui

import android.content.Context
import android.widget.Toast

class Toaster(private val context: Context?, private val message: String?, private val duration: Int = Toast.LENGTH_SHORT) {

    /**
     * Each call builds a new Toast, so calling show() twice on one Toaster shows the message
     * twice.
     */
    fun show() {
        try {
            // A null context or a thread without a Looper makes makeText throw. Such failures are
            // swallowed.
            Toast.makeText(context, message, duration).show()
        } catch (e: Exception) {

        }
    }

    companion object FACTORY {
        fun create(context: Context?, message: String?, duration: Int = Toast.LENGTH_SHORT) =
                Toaster(context, message, duration)

        fun make(context: Context?, message: String?, duration: Int = Toast.LENGTH_SHORT) =
                create(context, message, duration)

        fun makeText(context: Context?, message: String?, duration: Int = Toast.LENGTH_SHORT) =
                create(context, message, duration)
    }

}
