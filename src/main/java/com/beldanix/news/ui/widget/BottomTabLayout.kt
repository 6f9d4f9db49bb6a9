/*
 * Treats each direct child as a tab with an exclusive selected flag and reports the chosen child's
 * view id to a callback. selectTab must run first: it attaches the click listeners and stores the
 * callback that onClick later invokes. The enableApplySkin flag can switch off skin application.
 */
package com.beldanix.news.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import skin.support.widget.SkinCompatLinearLayout

class BottomTabLayout(context: Context?, attrs: AttributeSet?) : SkinCompatLinearLayout(context, attrs),
    View.OnClickListener {

    /**
     * Starts as a no-op, so nothing is reported until selectTab replaces it.
     */
    private var tabSelectedCallback: (Int) -> Unit
    private var enableApplySkin: Boolean = true

    init {
        tabSelectedCallback = {}
    }

    /**
     * Reports the initial tab at once through callback. An index outside 0 until childCount
     * selects and reports nothing, but the callback is still kept for later taps.
     */
    fun selectTab(index: Int = 0, callback: (Int) -> Unit) {
        if (childCount == 0) {
            return
        }

        for (i in 0 until childCount) {
            val itemView = getChildAt(i)
            itemView.isSelected = i == index
            if (i == index) {
                callback(itemView.id)
            }
            itemView.setOnClickListener(this)
        }

        tabSelectedCallback = callback
    }

    override fun applySkin() {
        if (enableApplySkin) {
            super.applySkin()
        }
    }

    override fun onClick(v: View?) {
        if (childCount == 0) {
            return
        }

        for (i in 0 until childCount) {
            val itemView = getChildAt(i)
            if (itemView == v) {
                if (!v!!.isSelected) {
                    v.isSelected = true
                    tabSelectedCallback(v.id)
                }
            } else {
                itemView.isSelected = false
            }
        }
    }

    fun setEnableApplySkin(enabled: Boolean) {
        enableApplySkin = enabled
    }

    fun getEnableApplySkin(): Boolean {
        return enableApplySkin
    }
}
