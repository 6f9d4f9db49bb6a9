package com.beldanix.news.ui.main.home

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The pager under the home category tabs.
 */
class SimplePageView(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
