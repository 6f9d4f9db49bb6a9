/*
 * Image view whose measured height is derived from its measured width at 16:9.
 */
package com.beldanix.news.ui.widget.list

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RatioImage : AppCompatImageView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // height follows the width at a 16:9 ratio
        val w = measuredWidth
        // Integer math truncates: width 320 gives 180, width 100 gives 56 (900 / 16).
        val h = w * 9 / 16
        setMeasuredDimension(w, h)
    }
}
