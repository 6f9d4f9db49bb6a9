/*
 * The offsets and the drawing match. getItemOffsets reserves space pixels to the right of and
 * below every item, including the last row and column, and onDraw fills exactly those strips
 * beneath the items.
 */
package app.settings

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid dividers: a line of space pixels in color to the right of and below every item.
 */
class SpaceItemDecoration(private val space: Int, @ColorInt color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, space, space)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The right strip reaches down to bottom + space and so covers the corner square. For
            // example, with right 100, bottom 200 and space 4, it spans x 100 to 104 and y from
            // top to 204.
            c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + space).toFloat(), (child.bottom + space).toFloat(), paint)
            // The bottom strip spans only the child's width, because the right strip already
            // painted the corner.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + space).toFloat(), paint)
        }
    }
}
