/*
 * There are no default bodies, so an implementer must supply both callbacks.
 */
package com.beldanix.news.ui.widget.banner

/**
 * Told by Banner which real page (0-based) is selected and of its ViewPager scroll state.
 */
interface BannerPageListener {
    fun onPageSelected(position: Int)
    fun onPageScrollStateChanged(state: Int)
}
