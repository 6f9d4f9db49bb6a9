/*
 * All the work happens in the constructor: it inflates the layout, fills it from entity, wires
 * both buttons and shows the dialog. Each construction therefore opens another dialog, and the
 * instance need not be kept.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.beldanix.news.R
import com.beldanix.news.source.entity.VersionEntity

/**
 * Tells about a newer version (number and summary). It shows itself from init; confirm dismisses it
 * and calls onConfirm, cancel only dismisses.
 */
class ApkUpdateDialog(val context: Context, val entity: VersionEntity, private val onConfirm: () -> Unit) {

    private val dialog = Dialog(context, R.style.BottomDialog)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_update, null)
        // A null version leaves only the prefix. For example, version "2.1" gives the prefix
        // followed by " 2.1".
        view.findViewById<TextView>(R.id.update_title).text = "发现新版本 ${entity.version ?: ""}"
        view.findViewById<TextView>(R.id.update_summary).text = entity.summary ?: ""
        view.findViewById<TextView>(R.id.update_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<TextView>(R.id.update_confirm).setOnClickListener {
            // The dialog is closed before onConfirm runs, so the callback never sees it open.
            dialog.dismiss()
            onConfirm()
        }
        dialog.setContentView(view)
        dialog.show()
    }
}
