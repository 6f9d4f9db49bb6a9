/*
 * All skin work goes to a helper built from this view's attributes. applySkin simply forwards to
 * it, so the layout holds no skin state of its own.
 */
package com.beldanix.news.ui.widget.day

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import skin.support.widget.SkinCompatHelper
import skin.support.widget.SkinCompatSupportable

/**
 * A SmartRefreshLayout whose background follows the skin.
 */
class SkinRefreshLayout(context: Context, attrs: AttributeSet?) : SmartRefreshLayout(context, attrs), SkinCompatSupportable {

    private val skinHelper = SkinCompatHelper(this, attrs, 0)

    override fun applySkin() {
        skinHelper.applySkin()
    }
}
