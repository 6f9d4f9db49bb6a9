/*
 * Hosts four bottom tabs (home, submit, pager, center) whose fragments share one container, and
 * restyles the action bar, status bar and bottom bar for holiday mode. onCreate wires the tab bar
 * so each selection builds a single fragment transaction that adds the chosen tab's fragment if
 * needed, shows it, and hides or detaches the others. It then shows an update dialog if a version
 * entry is cached and watches the holiday flag from ThemeManager. updateActionBar is driven by the
 * tab choice and by onResume, and it calls updateStatusBar. Every view lookup goes through the
 * shared bindView cache.
 */
package com.beldanix.news.ui.main

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import com.beldanix.news.R
import com.beldanix.news.source.entity.HolidayStyleEntity
import com.beldanix.news.source.entity.VersionEntity
import com.beldanix.news.ui.search.SearchActivity
import com.beldanix.news.ui.widget.BottomTabLayout
import com.beldanix.news.utils.LocalGlideModule
import com.beldanix.news.view.CommonActivity
import com.gyf.immersionbar.ImmersionBar
import report.submit.SubmitFragment
import pager.PagerFragment
import app.glide.RequestManagers
import app.player.PlayerManager
import app.viewmodel.HomeViewModel
import app.store.TempCache
import app.ui.obtainViewModel
import app.ui.singleTap
import app.exit.ExitHintHandler
import app.settings.CenterFragment
import app.settings.ApkUpdateDialog
import app.theme.ThemeManager
import home.HomeFragment
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatRelativeLayout

class MainActivity : CommonActivity() {

    /**
     * Holds views by id for the life of the activity, so repeated lookups (the four tab icons are
     * bound twice each below) skip findViewById. Only non-null results are stored, so an id not
     * found is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private fun <T : View> Int.bindView(): T? {
        return viewCache[this] as? T ?: findViewById<T>(this)?.also {
            viewCache[this] = it
        }
    }
    lateinit var viewModel: HomeViewModel

    /**
     * Reads the cached "apk_version" entry and builds an update dialog only when one exists; with
     * nothing cached it does nothing. The dialog callback uses viewModel, so this must run after
     * viewModel is assigned in onCreate.
     */
    private fun checkAppVersion() {
        val versionEntity = TempCache.get<VersionEntity>("apk_version")
        if (versionEntity != null) {
            ApkUpdateDialog(context = this, entity = versionEntity) {
                viewModel.showApkUpdate(this)
            }
        }
    }

    private fun applyHolidayStyle() {
        ThemeManager.instance.observeHolidayStyle { holidayStyleEntity ->
            var gradientApplied = false
            // Both colour strings must be non-empty. Each is a hex value without '#'. For example,
            // "FF0000" and "0000FF" give a red-to-blue vertical gradient. A value that
            // Color.parseColor rejects throws, the catch below swallows it, and the bar keeps its
            // old look.
            if (holidayStyleEntity.bottomBackgroundColorStart.isNotEmpty() && holidayStyleEntity.bottomBackgroundColorEnd.isNotEmpty()
            ) {
                try {
                    R.id.main_bottom_radios.bindView<BottomTabLayout>()?.let { tabBar ->
                        tabBar.background = GradientDrawable(
                                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                                    Color.parseColor("#" + holidayStyleEntity.bottomBackgroundColorStart),
                                    Color.parseColor("#" + holidayStyleEntity.bottomBackgroundColorEnd)
                                )
                            )
                        tabBar.setEnableApplySkin(false)
                        gradientApplied = true
                    }

                    // True only when the tab bar was found and both colours parsed. The icon,
                    // background and label changes are made only together with the gradient, so
                    // the icons never get holiday selectors over a non-holiday bar.
                    if (gradientApplied) {
                        R.id.check_default.bindView<SkinCompatImageView>()?.setImageResource(R.drawable.selector_tab_home_holiday)
                        R.id.check_submit.bindView<SkinCompatImageView>()?.setImageResource(R.drawable.selector_tab_submit_holiday)
                        R.id.check_center.bindView<SkinCompatImageView>()?.setImageResource(R.drawable.selector_tab_center_holiday)
                        R.id.check_pager.bindView<SkinCompatImageView>()?.setImageResource(R.drawable.selector_tab_pager_holiday)
                        R.id.check_default.bindView<SkinCompatImageView>()?.setBackgroundResource(R.drawable.selector_main_bottom_item_holiday)
                        R.id.check_submit.bindView<SkinCompatImageView>()?.setBackgroundResource(R.drawable.selector_main_bottom_item_holiday)
                        R.id.check_center.bindView<SkinCompatImageView>()?.setBackgroundResource(R.drawable.selector_main_bottom_item_holiday)
                        R.id.check_pager.bindView<SkinCompatImageView>()?.setBackgroundResource(R.drawable.selector_main_bottom_item_holiday)

                        // The three divider lines between tab items are hidden so they do not cut
                        // across the gradient.
                        R.id.bottom_menu_line_0.bindView<SkinCompatImageView>()?.visibility = View.INVISIBLE
                        R.id.bottom_menu_line_1.bindView<SkinCompatImageView>()?.visibility = View.INVISIBLE
                        R.id.bottom_menu_line_2.bindView<SkinCompatImageView>()?.visibility = View.INVISIBLE

                        // The tab labels take light colours, readable on the holiday bar in either skin.
                        R.id.main_bottom_radios.bindView<BottomTabLayout>()?.let { bar ->
                            for (i in 0 until bar.childCount) {
                                // Each child of the tab bar is cast to ViewGroup. A child of any
                                // other type throws, and the catch ends the loop, so tabs after it
                                // keep their old text appearance.
                                val tab = bar.getChildAt(i) as ViewGroup
                                for (j in 0 until tab.childCount) {
                                    (tab.getChildAt(j) as? TextView)?.let { TextViewCompat.setTextAppearance(it, R.style.BottomTabHoliday) }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
        }

    }

    // 更新 HomeActionBar 状态
    private fun updateActionBar(isHoliday: Boolean) {
        // The non-holiday branch restores the normal elevation, background and centre logo and
        // hides the left logo. The holiday branch drops elevation to 0, uses the holiday colour
        // and loads the logos. Both branches end by setting the status bar to match.
        if (!isHoliday) {
            R.id.home_actionbar.bindView<SkinCompatRelativeLayout>()?.let { homeActionBar ->
                homeActionBar.elevation = this.resources.getDimension(R.dimen.dpele)
                homeActionBar.setBackgroundResource(R.color.colorActionBar)
                R.id.home_title_logo_left.bindView<SkinCompatImageView>()?.visibility =
                    View.GONE
                R.id.home_title_logo.bindView<SkinCompatImageView>()
                    ?.setImageResource(R.mipmap.icon_toolbar)
                updateStatusBar(false)
            }
        } else {
            R.id.home_actionbar.bindView<SkinCompatRelativeLayout>()?.let { homeActionBar ->
                homeActionBar.elevation = 0f
                val holidayState = ThemeManager.instance
                homeActionBar.background = ColorDrawable(holidayState.holidayActionBarColor())
                holidayState.observeHolidayStyle { holidayStyleEntity ->
                    LocalGlideModule.runIfAlive(this) {
                        // Each logo is loaded only when its URL is non-empty. With an empty
                        // leftLogo, the left logo view is still made visible below but keeps
                        // whatever image it already had.
                        if (holidayStyleEntity.leftLogo.isNotEmpty()) {
                            RequestManagers.getRequestManager(this).load(holidayStyleEntity.leftLogo)
                                .placeholder(null)
                                .into(findViewById<SkinCompatImageView>(R.id.home_title_logo_left))
                        }
                        if (holidayStyleEntity.midLogo.isNotEmpty()) {
                            RequestManagers.getRequestManager(this).load(holidayStyleEntity.midLogo)
                                .placeholder(null)
                                .into(findViewById<SkinCompatImageView>(R.id.home_title_logo))
                        }
                    }
                }
                R.id.home_title_logo_left.bindView<SkinCompatImageView>()?.visibility =
                    View.VISIBLE
                R.id.home_title_search.bindView<SkinCompatImageView>()
                    ?.setImageResource(R.drawable.ic_search_white)
                updateStatusBar(true)
            }
        }
    }

    /**
     * Applies the status bar with ImmersionBar; init() commits the settings. In holiday mode the
     * bar uses light icons and the holiday colour. Otherwise, dark icons in day mode and light
     * icons in night mode, with the matching action-bar colour.
     */
    private fun updateStatusBar(isHoliday: Boolean) {
        if (isHoliday) {
            ImmersionBar.with(this).run {
                fullScreen(true)
                statusBarDarkFont(false)
                val holidayState = ThemeManager.instance
                statusBarColorInt(holidayState.holidayStatusBarColor())
                flymeOSStatusBarFontColorInt(holidayState.holidayStatusBarColor())
                transparentNavigationBar()
                init()
            }
        } else {
            ImmersionBar.with(this).run {
                fullScreen(true)
                statusBarDarkFont(!isNightModeEnabled())
                if (isNightModeEnabled()) {
                    flymeOSStatusBarFontColor(R.color.colorWhiteContainer)
                    statusBarColor(R.color.colorActionBar_night)
                } else {
                    statusBarColor(R.color.colorActionBar)
                    flymeOSStatusBarFontColor(R.color.colorTextDark)
                }
                transparentNavigationBar()
                init()
            }
        }
    }

    /**
     * In holiday mode this activity sets the status bar itself, using the normal day or night
     * colours for the given night flag, and returns true. Otherwise it returns false and changes
     * nothing.
     */
    override fun isStatusBarOverridden(night: Boolean): Boolean {
        if (ThemeManager.instance.isHoliday()) {
            ImmersionBar.with(this).run {
                fullScreen(true)
                statusBarDarkFont(!night)
                if (night) {
                    flymeOSStatusBarFontColor(R.color.colorWhiteContainer)
                    statusBarColor(R.color.colorActionBar_night)
                } else {
                    statusBarColor(R.color.colorActionBar)
                    flymeOSStatusBarFontColor(R.color.colorTextDark)
                }
                transparentNavigationBar()
                init()
            }
            return true
        }
        return false
    }

    /**
     * The fragment of the most recently selected tab. The tags below name each tab's fragment in
     * the fragment manager and also mark which fragments the switch loop may touch.
     */
    private var currentFragment: Fragment? = null
    private val homeTag = "home"
    private val submitTag = "submit"
    private val centerTag = "center"
    private val pagerTag = "pager"

    private val exitHelper = ExitHintHandler()

    /**
     * super is not called, so Back does not take the default path of finishing the activity. Every
     * press goes to the exit hint handler.
     */
    override fun onBackPressed() {
        exitHelper.showExitHint(applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Assigned before checkAppVersion runs further down, because its dialog callback reads
        // this field.
        viewModel = obtainViewModel(HomeViewModel::class.java)

        // 跳转搜索页面
        R.id.home_title_search.bindView<SkinCompatImageView>()?.singleTap {
            startActivity(Intent(this, SearchActivity::class.java))
        }

        R.id.main_bottom_radios.bindView<BottomTabLayout>()?.let { tabBar ->

            // 底部导航选项点击切换 Fragment
            tabBar.selectTab { viewId ->
                PlayerManager.instance().reset()
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                when (viewId) {
                    R.id.menu_bottom_home -> {
                        // Looking up by tag reuses a fragment already in the manager, including
                        // one restored after recreation. A new instance is created and added only
                        // when none is found.
                        currentFragment = supportFragmentManager.findFragmentByTag(homeTag)
                        if (currentFragment == null) {
                            currentFragment = HomeFragment()
                            fragmentTransaction.add(R.id.home_fragment_nav, currentFragment!!, homeTag)
                        }

                        // The search icon in the action bar is shown only on the home tab and
                        // hidden on the other three.
                        R.id.home_title_search.bindView<SkinCompatImageView>()?.visibility = View.VISIBLE
                    }

                    R.id.menu_bottom_submit -> {
                        currentFragment = supportFragmentManager.findFragmentByTag(submitTag)
                        if (currentFragment == null) {
                            currentFragment = SubmitFragment()
                            fragmentTransaction.add(R.id.home_fragment_nav, currentFragment!!, submitTag)
                        }

                        R.id.home_title_search.bindView<SkinCompatImageView>()?.visibility = View.GONE
                    }

                    R.id.menu_bottom_pager -> {
                        currentFragment = supportFragmentManager.findFragmentByTag(pagerTag)
                        if (currentFragment == null) {
                            currentFragment = PagerFragment()
                            fragmentTransaction.add(R.id.home_fragment_nav, currentFragment!!, pagerTag)
                        }

                        R.id.home_title_search.bindView<SkinCompatImageView>()?.visibility = View.GONE
                    }

                    R.id.menu_bottom_center -> {
                        currentFragment = supportFragmentManager.findFragmentByTag(centerTag)
                        if (currentFragment == null) {
                            currentFragment = CenterFragment()
                            fragmentTransaction.add(R.id.home_fragment_nav, currentFragment!!, centerTag)
                        }

                        R.id.home_title_search.bindView<SkinCompatImageView>()?.visibility = View.GONE
                    }
                    else -> {
                    }
                }

                // A fragment added in this transaction is not in fragments until commit, so this
                // loop leaves it alone and it appears as added. Other tabs are detached and their
                // views destroyed. The home fragment is never detached, only hidden, so its view
                // state survives tab switches. Fragments of libraries (Glide's, ImmersionBar's) are
                // left alone.
                supportFragmentManager.fragments.forEach {
                    // Skips any fragment whose tag is not one of the four tab tags.
                    if (it.tag !in listOf(homeTag, submitTag, pagerTag, centerTag)) return@forEach
                    if (it != currentFragment) {
                        if (it.tag != homeTag) {
                            fragmentTransaction.detach(it)
                        } else {
                            fragmentTransaction.hide(it)
                        }
                    } else {
                        fragmentTransaction.show(it)
                    }
                }
                // A tab chosen again was detached, and detached fragments are not in fragments.
                currentFragment?.let { fragmentTransaction.attach(it) }

                // When home is chosen, the action bar follows the holiday flag through an
                // observer. For any other tab it is reset to the non-holiday style at once.
                if (currentFragment is HomeFragment) {
                    // 更新 ActionBar 状态
                    ThemeManager.instance.observeHoliday(this@MainActivity) {
                        // 仅当前仍为首页时更新
                        if (currentFragment is HomeFragment) {
                            updateActionBar(it)
                        }
                    }
                } else {
                    updateActionBar(false)
                }

                // Executing at once puts a newly added fragment into the manager's lists before
                // the next selection runs. A quick second tap on the same tab then finds it by tag
                // instead of adding a second copy.
                fragmentTransaction.commit()
                supportFragmentManager.executePendingTransactions()
            }
        }

        // 检查版本更新
        checkAppVersion()
        // 节日模式监听，切换模式，修改状态等
        ThemeManager.instance.observeHoliday(this) {
            // Bottom-bar holiday styling is applied only when the flag is true. A false value
            // leaves the bar as it is.
            if (it) {
                applyHolidayStyle()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the holiday action bar on return only while the home fragment exists and is
        // visible. A hidden home fragment reports isVisible as false, so the bar of another tab is
        // not overwritten.
        if (ThemeManager.instance.isHoliday()) {
            val homeFragment = supportFragmentManager.findFragmentByTag(homeTag)
            if (homeFragment != null && homeFragment.isVisible) {
                updateActionBar(true)
            }
        }
    }
}
