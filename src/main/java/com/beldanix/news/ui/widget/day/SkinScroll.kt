/*
 * Works like SkinRefreshLayout: a helper is created from the XML attributes and applySkin forwards
 * to it, with no other skin logic in the view.
 */
package com.beldanix.news.ui.widget.day

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import skin.support.widget.SkinCompatHelper
import skin.support.widget.SkinCompatSupportable

/**
 * A ScrollView whose background follows the skin.
 */
class SkinScroll(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs), SkinCompatSupportable {

    private val skinHelper = SkinCompatHelper(this, attrs, 0)

    override fun applySkin() {
        skinHelper.applySkin()
    }
}
