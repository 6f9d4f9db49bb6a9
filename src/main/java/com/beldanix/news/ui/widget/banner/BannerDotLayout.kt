/*
 * A horizontal row of page dots driven through DotListener. setCount rebuilds one ImageView per
 * page. onPageSelected then marks the dot at the given index selected and clears the rest.
 */
package com.beldanix.news.ui.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.beldanix.news.R
import indicator.DotListener

class BannerDotLayout(context: Context?, attrs: AttributeSet?): LinearLayout(context, attrs), DotListener {
    init {
        orientation = HORIZONTAL
    }

    override fun onPageSelected(position: Int) {
        val count = this.childCount
        // A position outside 0 until count leaves every dot unselected.
        for (index in 0.until(count)) {
            val child = this.getChildAt(index)
            if (index == position) {
                child.isSelected = true
            } else {
                if (child.isSelected) {
                    child.isSelected = false
                }
            }
        }
    }

    override fun setCount(count: Int) {
        // Clearing first means repeated calls replace the dots, and a count of zero leaves the row
        // empty.
        this.removeAllViews()
        for (index in 0.until(count)) {
            val child = ImageView(this.context)

            // Dots are 5 dp tall and 1.8 times as wide, converted with the display density. At
            // density 2 that gives 10 by 18 pixels, truncated to whole pixels.
            val dotSizeDp =  5f
            val dotSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dotSizeDp, context.resources.displayMetrics)
            val params = ViewGroup.LayoutParams((dotSize * 1.8).toInt(), dotSize.toInt())
            child.layoutParams = params
            child.setImageResource(R.drawable.drawable_banner_dot)
            addView(child)
        }
    }
}
