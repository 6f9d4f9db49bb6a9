/*
 * A ViewPager that shows banner entries as a looping carousel. BannerAdapter pads the list with a
 * copy of the last item in front and the first item at the end. The page listener maps pager
 * positions back to real indexes for dots and page listeners. When scrolling settles on a copy, it
 * jumps unanimated to the matching real page. Auto-advance starts in setItems and on attach,
 * pauses on touch-down and detach, and resumes on touch-up.
 */
package com.beldanix.news.ui.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.glide.RequestManagers
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import autoscroll.AutoScroller
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import app.ui.singleTap
import indicator.DotListener

class Banner(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private val autoScroller: AutoScroller
    /**
     * Zero-based index into the caller's list, not the padded one; it is replayed to dots on
     * attach and in addDot.
     */
    private var currentPosition: Int = 0
    private val dotListeners: ArrayList<DotListener>
    private val pageListeners = ArrayList<BannerPageListener>()
    private val adapter: BannerAdapter

    init {
        adapter = BannerAdapter()
        // On the last padded page this reselects that page instead of overrunning the count. With
        // one banner the count is 1, so next 1 equals it and the pager stays on page 0.
        autoScroller = AutoScroller {
            val next = currentItem + 1
            // 最后一页的时候无需回到第一页，继续停在最后一页
            val item = if (next == adapter.getCount()) next - 1 else next
            setCurrentItem(item)
        }
        dotListeners = ArrayList()

        this.setAdapter(adapter)
        this.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var lastPosition: Int = -1

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                for (pageListener in pageListeners) {
                    pageListener.onPageScrollStateChanged(state)
                }
                // Swaps only once scrolling is idle, and without animation. With three banners the
                // padded list is C,A,B,C,A: settling on 0 jumps to 3, and settling on 4 jumps to
                // 1, each showing the same image.
                if (state == ViewPager.SCROLL_STATE_IDLE && adapter.isEdgePosition(lastPosition)) {
                    if (lastPosition == 0) {
                        val item = adapter.getCount() - 2
                        this@Banner.setCurrentItem(item, false)
                    } else if (lastPosition == adapter.getCount() - 1) {
                        this@Banner.setCurrentItem(1, false)
                    }
                }

            }

            override fun onPageSelected(position: Int) {
                lastPosition = position
                // Maps copies to their real pages, then subtracts one for the leading copy. With
                // C,A,B,C,A, position 0 gives index 2, position 4 gives 0, and position 2 gives 1.
                val item = if (position == 0) {
                    adapter.getCount() - 2
                } else {
                    if (position == adapter.getCount() - 1) {
                        1
                    } else {
                        position
                    }
                }

                currentPosition = item - 1
                // A single banner is unpadded, so count minus two is -1 and position 0 yields -2;
                // the clamp reports index 0.
                if (currentPosition < 0) {
                    currentPosition = 0
                }
                for (dotListener in dotListeners) {
                    dotListener.onPageSelected(currentPosition)
                }
                for (pageListener in pageListeners) {
                    pageListener.onPageSelected(currentPosition)
                }

            }
        })
    }

    fun addDot(dot: DotListener) {
        dotListeners.add(dot)
        // Uses the real count and replays the current index, so a dot added after setItems starts
        // in sync.
        dot.setCount(adapter.getRealCount())
        dot.onPageSelected(currentPosition)
    }

    fun addPageListener(listener: BannerPageListener) {
        pageListeners.add(listener)
    }

    fun setItems(items: ArrayList<ListItemEntity>) {
        for (dotListener in dotListeners) {
            dotListener.setCount(items.size)
        }
        adapter.setBanners(items)
        // With zero or one item, no page is forced here and auto-advance is not started.
        if (adapter.hasMultipleItems()) {
            // 默认展示第二项，用于无限循环
            setCurrentItem(1)
            autoScroller.start()
        }
    }

    fun stopAutoScroll() {
        autoScroller.stop()
    }

    fun startAutoScroll() {
        autoScroller.start()
    }

    override fun onAttachedToWindow() {
        autoScroller.start()
        for (dotListener in dotListeners) {
            dotListener.onPageSelected(currentPosition)
        }
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        autoScroller.stop()
        super.onDetachedFromWindow()
    }

    /**
     * Only ACTION_DOWN and ACTION_UP touch the scroller; the event itself still goes to normal
     * ViewPager handling.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            autoScroller.stop()
        } else if (ev != null && ev.action == MotionEvent.ACTION_UP) {
            autoScroller.start()
        }
        return super.onTouchEvent(ev)
    }

    override fun setCurrentItem(item: Int) {
        // Every one-argument call, including the auto-scroller's and setItems', animates.
        super.setCurrentItem(item, true)
    }

    fun setItemClickListener(callback: (ListItemEntity) -> Unit) {
        adapter.setItemClickCallback(callback)
    }

    class BannerAdapter : PagerAdapter() {
        private var itemClickCallback: (ListItemEntity) -> Unit
        private val banners: ArrayList<ListItemEntity>
        private var realCount: Int = 0
        init {
            itemClickCallback = NoOpItemClickCallback
            banners = ArrayList()
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return banners.size
        }

        override fun getItemPosition(obj: Any): Int {
            // Makes the pager rebuild every page on notifyDataSetChanged, so replacing the banners
            // refreshes pages already shown.
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context)
                .inflate(R.layout.layout_banner_item, container, false)
            val banner = banners[position]
            // Image-load exceptions are swallowed so the page is still added.
            try {
                val imageView = view.findViewById<ImageView>(R.id.banner_image)
                RequestManagers.getRequestManager(container).load(banner.thumbslider)
                    .placeholder(R.drawable.image_placeholer)
                    .into(imageView)
            } catch (ignored: Exception) {
            }

            // Reads itemClickCallback when tapped, so a callback set after pages exist still
            // applies.
            view.singleTap {
                itemClickCallback(banner)
            }
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        fun hasMultipleItems(): Boolean {
            return this.banners.size > 1
        }

        fun getItemClickCallback(): (ListItemEntity) -> Unit {
            return itemClickCallback
        }

        fun getRealCount(): Int{
            return realCount
        }

        fun setItemClickCallback(callback: (ListItemEntity) -> Unit) {
            itemClickCallback = callback
        }

        /**
         * For n above one this builds n + 2 entries: the last item, all n in order, then the
         * first, so [A,B,C] becomes [C,A,B,C,A]. Zero or one item is copied as is.
         */
        fun setBanners(banners: ArrayList<ListItemEntity>) {
            this.banners.clear()
            realCount = banners.size
            if (banners.size <= 1) {
                this.banners.addAll(banners)
            } else {
                for (position in 0..banners.size + 1) {
                    if (position == 0) {
                        this.banners.add(banners[banners.size - 1])
                        continue
                    }
                    if (position == banners.size + 1) {
                        this.banners.add(banners[0])
                        continue
                    }
                    this.banners.add(banners[position - 1])
                }
            }
            notifyDataSetChanged()
        }

        fun isEdgePosition(position: Int): Boolean {
            // An unpadded single item has no copies to leave, so it is never an edge.
            if (banners.size == 1) {
                return false
            }
            return position == 0 || position == banners.size - 1
        }

        private object NoOpItemClickCallback : (ListItemEntity) -> Unit {
            override fun invoke(item: ListItemEntity) {
            }
        }
    }
}
