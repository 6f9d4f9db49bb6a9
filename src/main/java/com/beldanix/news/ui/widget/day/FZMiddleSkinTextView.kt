package com.beldanix.news.ui.widget.day

import android.content.Context
import android.util.AttributeSet
import skin.support.widget.SkinCompatTextView

/**
 * Medium-weight text (titles, labels, buttons) that follows the skin.
 */
open class FZMiddleSkinTextView(context: Context, attrs: AttributeSet?) : SkinCompatTextView(context, attrs)
