package com.beldanix.news.ui.widget.day

import android.content.Context
import android.util.AttributeSet
import skin.support.widget.SkinCompatTextView

/**
 * Regular text that follows the skin.
 */
open class FZSkinTextView(context: Context, attrs: AttributeSet?) : SkinCompatTextView(context, attrs)
