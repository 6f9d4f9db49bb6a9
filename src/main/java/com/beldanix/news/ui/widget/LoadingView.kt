/*
 * An image view that plays the anim_refresh frame animation as its background from construction
 * on. It stops the animation on GONE and restarts it on VISIBLE.
 */
package com.beldanix.news.ui.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.beldanix.news.R

class LoadingView(context: Context?, attrs: AttributeSet?) : ImageView(context, attrs) {

    init {
        val anim = resources.getDrawable(R.drawable.anim_refresh) as AnimationDrawable
        background = anim
        anim.start()
    }

    /**
     * INVISIBLE matches neither branch, so the animation keeps running. The safe casts skip any
     * background that is not an AnimationDrawable.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        when (visibility) {
            View.GONE -> {
                (background as? AnimationDrawable)?.stop()
            }
        }

        when (visibility) {
            View.VISIBLE -> {
                (background as? AnimationDrawable)?.start()
            }
        }
    }
}
