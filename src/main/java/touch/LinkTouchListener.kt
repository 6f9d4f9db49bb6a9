/*
 * Opens the first ClickableSpan under a finger lift on a spanned TextView. Any other event, view
 * or spot without a link returns false, so the view's own handling goes on.
 */
package touch

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Lets a tap on a link span of a TextView open the link; any other touch is left to the view.
 */
class LinkTouchListener : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val widget = v as? TextView ?: return false
        val text = widget.text as? Spanned ?: return false
        val layout = widget.layout ?: return false
        if (event.action != MotionEvent.ACTION_UP) return false
        // Touch coordinates are moved into layout space. For example, x 50 with total left padding
        // 10 and no scroll gives 40.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        val links = text.getSpans(offset, offset, ClickableSpan::class.java)
        if (links.isEmpty()) return false
        links[0].onClick(widget)
        return true
    }
}
