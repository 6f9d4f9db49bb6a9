/*
 * Adds two Context helpers: one reads a raw resource into a single string, and one shows a message
 * in an AlertDialog, which Java reaches through showAlertIn.
 */
package app.ui

import android.app.AlertDialog
import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

fun Context.readRawResource(sourceId: Int): String {
    val inputReader = InputStreamReader(resources.openRawResource(sourceId))
    val bufReader = BufferedReader(inputReader)
    val buffer = StringBuffer()
    // forEachLine drops the line breaks, so the lines come back joined with no separator.
    bufReader.forEachLine { buffer.append(it) }
    // forEachLine already closes the reader when it finishes, so these two closes repeat it.
    bufReader.close()
    inputReader.close()
    return buffer.toString()
}

@JvmName("showAlertIn")
fun showAlert(context: Context, msg: String) = context.showAlert(msg)

fun Context.showAlert(msg: String) {
    AlertDialog.Builder(this)
            .setMessage(msg)
            .create()
            .show()
}
