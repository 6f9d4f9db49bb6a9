/*
 * Base activity that, on creation, styles the status and navigation bars for day or night, shows a
 * toast when neither wifi nor mobile data is connected, and may turn the whole window gray.
 * Subclasses steer it through open hooks: turning off immersion, taking over the status bar,
 * choosing night mode, and deciding whether holiday style limits graying. It also serves as a
 * coroutine scope on the main dispatcher, reports pause and resume to the analytics agent, and
 * takes its delegate from the skin library.
 */
package com.beldanix.news.view

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.SkinAppCompatDelegateImpl
import app.glide.ConfigPrefs
import app.player.ConnectivityHolder
import app.settings.ShareDialog
import app.theme.ThemeManager
import app.ui.Toaster
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * 通用父类
 */
open class CommonActivity : AppCompatActivity(), CoroutineScope {
    /**
     * Each read of this getter builds a new context with a fresh Job, so separate reads do not
     * share one Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The night flag comes from isNightModeEnabled, which reads the stored preference unless a
        // subclass overrides it.
        applyNightMode(isNightModeEnabled())

        val connectivity = ConnectivityHolder.getOrCreate(this)
        if (!connectivity.isWifiConnected() && !connectivity.isMobileConnected())
            Toaster.create(applicationContext, "当前无可用网络", Toast.LENGTH_SHORT).show()

        // 节假日灰色
        ThemeManager.getInstance().observeGrayscale(this) {
            // A holiday callback is registered only when the observed value is true; a false value
            // adds nothing and does not undo an earlier gray layer.
            if (it) {
                ThemeManager.getInstance().addHolidayStyleCallback { info ->
                    if (isHolidayStyleEnabled()) {
                        if (info.showSaturationByInfo) applyGrayscale()
                    } else {
                        applyGrayscale()
                    }
                }
            }
        }
    }

    override fun getDelegate(): AppCompatDelegate =
        SkinAppCompatDelegateImpl.get(this, this)

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    // 整个窗口去饱和度，显示为灰色
    private fun applyGrayscale() {
        // A saturation of 0 maps each color to its gray level, and putting that filter on a
        // hardware layer of the decor view grays the whole window, child views included.
        val decorView = window.decorView
        val paint = Paint()
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    open fun isHolidayStyleEnabled() = false

    open fun isStatusBarOverridden(night: Boolean) = false

    open fun isNightModeEnabled() = ConfigPrefs.isNightMode(this)

    open fun isImmersionDisabled() = false

    open fun applyNightMode(night: Boolean = false, immersion: Boolean = true) {
        // Either hook stops the method before ImmersionBar is touched, so the bars keep whatever
        // style they already had.
        if (isImmersionDisabled()) return
        if (isStatusBarOverridden(night)) return
        val immersionBar = ImmersionBar.with(this)
        immersionBar.fullScreen(true)
        // 导航栏和状态栏
        if (night) {
            immersionBar.statusBarDarkFont(false)
            immersionBar.statusBarColor(R.color.colorActionBar_night)
            // 魅族单独配置
            immersionBar.flymeOSStatusBarFontColor(R.color.colorTextDark)
        } else {
            immersionBar.statusBarColor(R.color.colorActionBar)
            immersionBar.statusBarDarkFont(true)
            immersionBar.flymeOSStatusBarFontColor(R.color.colorTextDark)
        }
        immersionBar.transparentNavigationBar()
        immersionBar.init()
    }

    fun showShareDialog(entity: ListItemEntity) {
        ShareDialog(this, entity)
    }
}
