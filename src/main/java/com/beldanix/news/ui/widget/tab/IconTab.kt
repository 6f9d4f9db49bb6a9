/*
 * Tab icon view that picks one of three configured icons by selection state and night mode. For
 * that icon it builds a selected/unselected state drawable from two bitmaps loaded asynchronously.
 * setIcons only stores the icons, and nothing is shown until setSelectedState or applySkin calls
 * refreshIcon. refreshIcon rebuilds the drawable and resizes the view to the icon's ratio.
 */
package com.beldanix.news.ui.widget.tab

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.glide.ConfigPrefs
import app.glide.RequestManagers
import app.image.ImageTarget
import skin.support.widget.SkinCompatSupportable
import com.beldanix.news.R

class IconTab(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs), SkinCompatSupportable {
    private val tag = "tab 图标类标签"
    private var selectedIcon: com.beldanix.news.source.entity.Icon? = null
    private var normalIcon: com.beldanix.news.source.entity.Icon? = null
    private var nightIcon: com.beldanix.news.source.entity.Icon? = null
    private var selected = false
    /**
     * Height comes from the dp24 dimension and width scales by the icon's ratio, so height 72 px
     * with ratio 2.5 gives width 180. The view's layout params are replaced with this size on
     * every rebuild.
     */
    private fun buildStateDrawable(icon: com.beldanix.news.source.entity.Icon): StateListDrawable {
        val height = resources.getDimensionPixelSize(R.dimen.dp24)
        val width = (height * icon.ratio).toInt()
        layoutParams = LinearLayout.LayoutParams(width, height)

        val drawable = StateListDrawable()

        // The drawable is returned empty and each state is added when its bitmap arrives. Which of
        // the two images shows depends on the view's own selected state, not the selected field.
        RequestManagers.getRequestManager(context.applicationContext).loadFile(icon.selected)
            .into(object : ImageTarget(width, height) {
                override fun onBitmapReady(bitmap: Bitmap) {
                    val bitDrawable = BitmapDrawable(resources, bitmap)
                    drawable.addState(intArrayOf(android.R.attr.state_selected), bitDrawable)
                }
            })

        RequestManagers.getRequestManager(context.applicationContext).loadFile(icon.normal)
            .into(object : ImageTarget(width, height) {
                override fun onBitmapReady(bitmap: Bitmap) {
                    val bitDrawable = BitmapDrawable(resources, bitmap)
                    // The negated attribute matches any state that is not selected.
                    drawable.addState(intArrayOf(-android.R.attr.state_selected), bitDrawable)
                }
            })

        return drawable
    }

    private fun getCurrentStateIcon(): com.beldanix.news.source.entity.Icon? {
        // Selection takes precedence, so the night icon is used only for an unselected tab in
        // night mode.
        if (selected) {
            return selectedIcon
        }

        return if (ConfigPrefs.isNightMode(context)) nightIcon else normalIcon
    }

    private fun refreshIcon() {
        // With no icon for the current state, the existing drawable is left as it is.
        val icon = getCurrentStateIcon() ?: return

        val drawable = buildStateDrawable(icon)
        setImageDrawable(drawable)
    }

    override fun applySkin() {
        refreshIcon()
    }

    fun setSelectedState(state: Boolean) {
        selected = state
        refreshIcon()
    }

    fun setIcons(
        selectedIcon: com.beldanix.news.source.entity.Icon?,
        normalIcon: com.beldanix.news.source.entity.Icon?,
        nightIcon: com.beldanix.news.source.entity.Icon?
    ) {
        this.selectedIcon = selectedIcon
        this.normalIcon = normalIcon
        this.nightIcon = nightIcon
    }
}
