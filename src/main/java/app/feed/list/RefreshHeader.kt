/*
 * Pull-to-refresh header that shows a title and an image whose background follows the refresh
 * state. Entering PullDownToRefresh installs a shared level drawable, onMoving sets its level from
 * the drag fraction, onStartAnimator swaps in a shared frame animation and starts it, and
 * returning to None stops that animation. HeaderDrawables keeps both drawables behind weak
 * references shared by every header.
 */
package app.feed.list

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.beldanix.news.R
import com.beldanix.news.ui.widget.day.FZSkinTextView
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import java.lang.ref.WeakReference
import app.theme.ThemeManager

class RefreshHeader : FrameLayout, com.scwang.smart.refresh.layout.api.RefreshHeader {
    private val headerImage: ImageView
    private val headerTitle: TextView

    /**
     * Passes no attributes and style 0 to the full constructor.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val contentView = View.inflate(context, R.layout.layout_refresh_header, this)
        // Only a holiday value of true changes the title style; false leaves the current
        // appearance in place.
        ThemeManager.getInstance().addThemeListener(context) { holiday: Boolean ->
            if (holiday) {
                val title = contentView.findViewById<FZSkinTextView>(R.id.header_title)
                title.setTextAppearance(context, R.style.RefreshHeaderHoliday)
            }
        }
        // Assigned after the listener is registered; the listener finds the title by id itself
        // rather than through headerTitle.
        headerImage = contentView.findViewById<ImageView>(R.id.header_image)
        headerTitle = contentView.findViewById<FZSkinTextView>(R.id.header_title)
    }

    /**
     * Process-wide cache in which each drawable is held weakly, so it is reloaded once nothing
     * else references it. While it is reachable, every caller gets the same instance, so all
     * headers using it share its level and animation state.
     */
    object HeaderDrawables {
        @Volatile
        private var refreshDrawableRef: WeakReference<Drawable>? = null

        @Volatile
        private var animDrawableRef: WeakReference<Drawable>? = null
        /**
         * When no referent is stored, the drawable is loaded under the lock and stored. Because it
         * is only weakly held it can be collected before get, so the elvis branch loads and stores
         * a fresh one.
         */
        fun getRefreshDrawable(resources: Resources): Drawable {
            if (refreshDrawableRef == null) {
                synchronized(this@HeaderDrawables) {
                    refreshDrawableRef =
                        WeakReference(resources.getDrawable(R.drawable.drawable_list_header_refresh))
                }
                return refreshDrawableRef!!.get() ?: resources.getDrawable(R.drawable.drawable_list_header_refresh).also { refreshDrawableRef = WeakReference(it) }
            } else {
                if (refreshDrawableRef!!.get() == null) {
                    synchronized(this@HeaderDrawables) {
                        refreshDrawableRef =
                            WeakReference(resources.getDrawable(R.drawable.drawable_list_header_refresh))
                    }
                }
                return refreshDrawableRef!!.get() ?: resources.getDrawable(R.drawable.drawable_list_header_refresh).also { refreshDrawableRef = WeakReference(it) }
            }
        }

        /**
         * Same scheme as getRefreshDrawable; onStartAnimator casts the result to
         * AnimationDrawable.
         */
        fun getAnimDrawable(resources: Resources): Drawable {
            if (animDrawableRef == null) {
                synchronized(this@HeaderDrawables) {
                    animDrawableRef =
                        WeakReference(resources.getDrawable(R.drawable.anim_refresh))
                }
                return animDrawableRef!!.get() ?: resources.getDrawable(R.drawable.anim_refresh).also { animDrawableRef = WeakReference(it) }
            } else {
                if (animDrawableRef!!.get() == null) {
                    synchronized(this@HeaderDrawables) {
                        animDrawableRef =
                            WeakReference(resources.getDrawable(R.drawable.anim_refresh))
                    }
                }
                return animDrawableRef!!.get() ?: resources.getDrawable(R.drawable.anim_refresh).also { animDrawableRef = WeakReference(it) }
            }
        }
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, height: Int) {}
    override fun isSupportHorizontalDrag(): Boolean = false
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Maps states to title text: pull down to refresh, release to refresh, refreshing, and
        // finished. RefreshReleased shows the same text as Refreshing.
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                headerImage.background =
                    HeaderDrawables.getRefreshDrawable(resources)
                headerTitle.text = "… 下拉刷新 …"
            }
            RefreshState.ReleaseToRefresh -> {
                headerTitle.text = "… 松开刷新 …"
            }
            RefreshState.Refreshing -> {
                headerTitle.text = "… 刷新中 …"
            }
            RefreshState.RefreshFinish -> headerTitle.text = "… 刷新完成 …"
            // Stops a running animation but leaves it as the background until the next
            // PullDownToRefresh replaces it.
            RefreshState.None -> if (headerImage.background is AnimationDrawable) {
                (headerImage.background as AnimationDrawable).stop()
            }
            RefreshState.RefreshReleased -> headerTitle.text = "… 刷新中 …"
            else -> {}
        }
    }

    /**
     * Returns 100 whether or not the refresh succeeded.
     */
    override fun onFinish(
        refreshLayout: RefreshLayout,
        success: Boolean
    ): Int = 100

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun getView(): View = this
    override fun onInitialized(
        kernel: RefreshKernel,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        val bg = headerImage.background
        // The level is the drag fraction times 130, truncated: 0.5 gives 65 and 1.0 gives 130. A
        // null background is skipped.
        bg?.level = (percent * 130).toInt()
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // The cast throws if the anim_refresh resource does not inflate to an AnimationDrawable.
        val frames = HeaderDrawables.getAnimDrawable(resources) as AnimationDrawable
        headerImage.background = frames
        frames.start()
    }

    /**
     * Colors passed in by the refresh layout are ignored.
     */
    override fun setPrimaryColors(vararg colors: Int) {
    }

}
