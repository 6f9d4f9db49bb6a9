/*
 * Shows a screen-wide dialog anchored to the bottom, offering three font sizes and a cancel
 * option, and reports the choice through the constructor callback. Constructing it is enough: init
 * calls showDialog, which builds the content and wires each option to a handler that calls back
 * and then dismisses.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.beldanix.news.R
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView

class FontSizeDialog(val context: Context, private val call: (Int) -> Unit) {
    /**
     * Created lazily on first use, which happens from init. The delegate must stay declared before
     * init, or showDialog would run before it exists.
     */
    private val dialog: Dialog by lazy(LazyThreadSafetyMode.NONE) {
        Dialog(context, R.style.BottomDialog)
    }

    private fun selectSmallFont(view: View){
        // Small, middle and big map to -1, 0 and 1; cancel dismisses without calling back.
        call(-1)
        dialog.dismiss()
    }

    private fun selectMiddleFont(view: View){
        call(0)
        dialog.dismiss()
    }

    private fun selectBigFont(view: View){
        call(1)
        dialog.dismiss()
    }

    private fun cancelFontDialog(view: View){
        dialog.dismiss()
    }

    fun showDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_font_size, null)
        dialog.setContentView(view)
        val layoutParams = view.layoutParams
        layoutParams.width = context.resources.displayMetrics.widthPixels
        view.layoutParams = layoutParams

        view.findViewById<FZMiddleSkinTextView>(R.id.font_small).setOnClickListener(::selectSmallFont)
        view.findViewById<FZMiddleSkinTextView>(R.id.font_middle).setOnClickListener(::selectMiddleFont)
        view.findViewById<FZMiddleSkinTextView>(R.id.font_big).setOnClickListener(::selectBigFont)
        view.findViewById<FZMiddleSkinTextView>(R.id.font_cancel).setOnClickListener(::cancelFontDialog)

        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.show()
    }

    init {
        showDialog()
    }
}
