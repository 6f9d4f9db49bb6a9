package com.beldanix.news.ui.widget.day

import android.content.Context
import android.util.AttributeSet
import skin.support.widget.SkinCompatTextView

/**
 * Medium-weight text of the start screens (consent dialog) that follows the skin.
 */
open class FZMiddleBootSkinTextView(context: Context, attrs: AttributeSet?) : SkinCompatTextView(context, attrs)
