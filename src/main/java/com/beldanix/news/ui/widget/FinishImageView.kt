/*
 * An image view that, when clicked, finishes the Activity hosting it. The Activity is found by
 * unwrapping the view's context, and if none is found the click does nothing.
 */
package com.beldanix.news.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import skin.support.widget.SkinCompatImageView

class FinishImageView : SkinCompatImageView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setOnClickListener({
            v ->
            finishActivity(this, v)
        })
    }

    private fun finishActivity(finishImageView: FinishImageView, v: View?) {
        val activity: Activity? = finishImageView.context.findActivity()
        activity?.finish()
    }

    /**
     * 通过 Context 找到其所属的 Activity
     */
    private fun Context.findActivity(): Activity? {
        // Activity is itself a ContextWrapper, so this check must come before the unwrap below or
        // the Activity would be passed over.
        if (this is Activity) {
            return this
        }

        return if (this is ContextWrapper) {
            this.baseContext.findActivity()
        } else {
            null
        }
    }

}
