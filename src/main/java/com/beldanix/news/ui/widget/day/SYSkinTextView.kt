/*
 * A flag gates applySkin. While it is false, skin changes skip this view and keep whatever colour
 * was set on it. Setting it back to true does not reapply the skin; the next applySkin does.
 */
package com.beldanix.news.ui.widget.day

import android.content.Context
import android.util.AttributeSet
import skin.support.widget.SkinCompatTextView

/**
 * List titles: follow the skin unless switched off (a title with a colour of its own).
 */
open class SYSkinTextView(context: Context, attrs: AttributeSet?) : SkinCompatTextView(context, attrs) {

    private var skinEnabled = true

    fun setSkinEnabled(enabled: Boolean) {
        skinEnabled = enabled
    }

    override fun applySkin() {
        if (skinEnabled) {
            super.applySkin()
        }
    }
}
