/*
 * A WebView that negotiates touches with its nearest scrolling ancestor. On ACTION_DOWN it asks
 * that ancestor not to intercept, so the page gets the gesture. Once horizontal scrolling is
 * clamped at an edge, it lets the ancestor intercept again, so an outer pager or list can take the
 * swipe. wrapContext passes the context through unchanged.
 */
package com.beldanix.news.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.viewpager.widget.ViewPager

class LollipopFixedWebView : WebView {
    companion object {
        fun wrapContext(context: Context): Context {
            return context
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(wrapContext(context), attrs) {
    }

    /**
     * 关键代码 -- 递归获取 ScrollView 并让其告诉父布局不要拦截触摸事件
     */
    private fun findScrollableParent(view: View): ViewParent? {
        // Recurses up the parent chain. If none of the listed scrolling types is found, it returns
        // the first parent that is not a View. It returns null only when a view in the chain has
        // no parent.
        val parent = view.parent ?: return null

        return if (parent is ViewPager ||
            parent is AbsListView ||
            parent is ScrollView ||
            parent is HorizontalScrollView ||
            parent is GridView) {
            parent
        } else if (parent is View) {
            findScrollableParent(parent)
        } else {
            parent
        }
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // clampedX means the content cannot scroll further sideways, so interception is handed
        // back for the rest of the gesture.
        if (clampedX) {
            findScrollableParent(this)?.requestDisallowInterceptTouchEvent(false)
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            findScrollableParent(this)?.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(event)
    }
}
