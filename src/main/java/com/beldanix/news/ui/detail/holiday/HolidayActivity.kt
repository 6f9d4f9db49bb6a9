/*
 * Shows a holiday detail page: a list built by HolidayAdapter from a DetailEntity, under an action
 * bar whose color can come from the detail. onCreate reads the ListItemEntity extra, sets a white
 * status bar, observes DetailViewModel's loading and detail LiveData, then asks it to load the
 * item's key. Each detail emission installs a new adapter, starts the logo and title image loads
 * and, for a valid hex color, repaints the bars through applyTheme. The title image is fetched as
 * a file by DrawableLoader, decoded and handed to the current adapter as its header.
 */
package com.beldanix.news.ui.detail.holiday

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beldanix.news.R
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.detail.BaseDetailActivity
import com.beldanix.news.ui.search.SearchActivity
import com.beldanix.news.ui.widget.FinishImageView
import com.beldanix.news.ui.widget.FinishTextView
import com.beldanix.news.ui.widget.LoadingView
import com.beldanix.news.utils.LocalGlideModule
import com.gyf.immersionbar.ImmersionBar
import app.glide.RequestManagers
import navigation.ItemNavigator
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatRelativeLayout
import app.viewmodel.DetailViewModel
import java.io.File
import java.io.FileInputStream
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import special.SpecialDetailAdapter as HolidayAdapter

/**
 * 节日详情页
 */
class HolidayActivity : BaseDetailActivity() {

    /**
     * Bundles the URL and callback so that load can be passed as a function reference to
     * LocalGlideModule.runIfAlive.
     */
    private class DrawableLoader(
        private val url: String,
        private val onLoaded: (Drawable) -> Unit
    ) {
        /**
         * submit() gives Glide no target, so the result reaches the caller only through the
         * listener's onResourceReady.
         */
        fun load(activity: Activity) {
            val listener = ImageLoadListener(activity, onLoaded)
            RequestManagers.getRequestManager(activity)
                .loadFile(url)
                .addListener(listener)
                .submit()
        }

        private class ImageLoadListener(
            private val activity: Activity,
            private val onLoaded: (Drawable) -> Unit
        ) : RequestListener<File> {
            override fun onResourceReady(
                resource: File?,
                model: Any?,
                target: Target<File>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // A null file leaves onLoaded uncalled. Returning true tells Glide this listener
                // has handled the result itself.
                resource?.let {
                    // The bitmap is decoded in the constructor, so the stream is closed after it.
                    val drawable = FileInputStream(it).use { stream -> BitmapDrawable(
                        activity.resources,
                        stream
                    ) }
                    onLoaded(drawable)
                }
                return true
            }

            /**
             * Failures are consumed as well; onLoaded is never called, so the header gets no
             * drawable from this load.
             */
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>?,
                isFirstResource: Boolean
            ): Boolean = true
        }
    }

    /**
     * Returns true for either night value; this activity sets up its status bar itself in
     * setupStatusBar and applyStatusBarColor.
     */
    override fun isStatusBarOverridden(night: Boolean): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holiday)
        val item = intent.getParcelableExtra<ListItemEntity>("detail_key") ?: run {
            finish()
            return
        }

        findViewById<SkinCompatImageView>(R.id.home_title_search).setOnClickListener { view ->
            startActivity(Intent(this, SearchActivity::class.java))
        }

        setupStatusBar()

        // Every emission shows the error view without a back action; its retry requests the same
        // key again.
        viewModel.loadingLiveData.observe(this) { failed ->
            showLoadErrorNoBack {
                viewModel.loadDetail(item.key)
            }
        }

        // Each detail emission replaces the adapter, so item clicks and the header image apply to
        // the newest detail.
        viewModel.detailLiveData.observe(this) { detail ->
            findViewById<LoadingView>(R.id.progress).visibility = View.GONE

            val list = findViewById<RecyclerView>(R.id.holiday_list)
            // The clicked item is marked read before its own detail screen is opened.
            list.adapter = HolidayAdapter(detail, itemClickCallback = { clickItem ->
                viewModel.markReadable(clickItem.key)
                ItemNavigator.openDetail(this, clickItem)
            })

            detail.titleImage?.let { imageUrl ->
                loadTitleImage(imageUrl) { drawable ->
                    findViewById<RecyclerView>(R.id.holiday_list).post {
                        val adapter = findViewById<RecyclerView>(R.id.holiday_list).adapter
                        (adapter as HolidayAdapter).setHeaderDrawable(drawable)
                    }
                }
            }

            findViewById<View>(R.id.view_holiday_red)

            val topColor = detail.topBackgroundColor
            // The pattern accepts 6 or 8 hex digits (the lengths Color.parseColor takes) with no
            // leading '#'. applyTheme adds the '#' itself, so "C8102E" becomes "#C8102E".
            val hexColorMatcher = Regex("^([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$")
            LocalGlideModule.runIfAlive(this) {
                loadLogo(this, detail)
            }
            // Only a matching value changes the theme; otherwise the white bar from setupStatusBar
            // stays. An 8-digit value such as FFC8102E is read by Color.parseColor as alpha FF
            // followed by the RGB part C8102E.
            if (topColor.isNotEmpty() && hexColorMatcher.matches(topColor)) {
                applyTheme(topColor)
            }
        }
        viewModel.loadDetail(item.key)
    }

    /**
     * Gives the action bar and the strip below it the same color, turns the search icon and back
     * text white and swaps the back icon drawable so they show on the colored header.
     */
    private fun applyTheme(hexColor: String) {
        applyStatusBarColor(hexColor)
        val header = findViewById<SkinCompatRelativeLayout>(R.id.home_actionbar)
        header.background = ColorDrawable(Color.parseColor("#$hexColor"))
        val searchIcon = findViewById<SkinCompatImageView>(R.id.home_title_search)
        searchIcon.setImageResource(R.drawable.ic_search_white)
        val backIcon = findViewById<FinishImageView>(R.id.back_icon)
        backIcon.setImageResource(R.mipmap.icon_back_ele_head)
        val backText = findViewById<FinishTextView>(R.id.back_text)
        backText.setTextColor(Color.WHITE)
        findViewById<View>(R.id.view_holiday_line).visibility = View.VISIBLE
        val red = findViewById<View>(R.id.view_holiday_red)
        red.visibility = View.VISIBLE
        red.background = ColorDrawable(Color.parseColor("#$hexColor"))
    }

    /**
     * An empty topLogo leaves the logo view unchanged.
     */
    private fun loadLogo(activity: Activity, detail: DetailEntity) {
        if (detail.topLogo.isNotEmpty()) {
            RequestManagers.getRequestManager(activity)
                .load(detail.topLogo)
                .into(activity.findViewById<SkinCompatImageView>(R.id.home_title_logo))
        }
    }

    /**
     * If no detail has arrived the adapter is null, the type check fails and nothing is stopped;
     * exceptions here are ignored so destruction continues.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            val list = findViewById<RecyclerView>(R.id.holiday_list)
            val adapter = list.adapter
            if (adapter is HolidayAdapter) {
                adapter.stopBanner()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Uses the same ImmersionBar settings as setupStatusBar but colors the status bar with the
     * detail's hex value; init() at the end applies them.
     */
    private fun applyStatusBarColor(hexColor: String) {
        val bar = ImmersionBar.with(this)
        bar.fullScreen(true)
        bar.statusBarDarkFont(this@HolidayActivity.isNightModeEnabled())
        if (this@HolidayActivity.isNightModeEnabled()) {
            bar.flymeOSStatusBarFontColor(R.color.colorWhiteContainer)
        } else {
            bar.flymeOSStatusBarFontColor(R.color.colorTextDark)
        }
        bar.statusBarColor("#$hexColor")
        bar.flymeOSStatusBarFontColor("#$hexColor")
        bar.transparentNavigationBar()
        bar.init()
    }

    /**
     * Sets the white status bar shown before any detail arrives, with dark font only in day mode;
     * none of the settings take effect until init() runs.
     */
    private fun setupStatusBar() {
        val bar = ImmersionBar.with(this)
        bar.fullScreen(true)
        bar.statusBarDarkFont(!this@HolidayActivity.isNightModeEnabled())
        if (this@HolidayActivity.isNightModeEnabled()) {
            bar.flymeOSStatusBarFontColor(R.color.colorWhiteContainer)
        } else {
            bar.flymeOSStatusBarFontColor(R.color.colorTextDark)
        }
        bar.statusBarColor(R.color.colorWhite)
        bar.transparentNavigationBar()
        bar.init()
    }

    /**
     * 获取ViewModel
     */
    private val viewModel: DetailViewModel
        get() = obtainViewModel(DetailViewModel::class.java)

    /**
     * 异步下载图片
     */
    private fun loadTitleImage(url: String, callback: (Drawable) -> Unit) {
        // Each call builds a new DrawableLoader holding this url and callback, and its load method
        // is passed as the function runIfAlive takes.
        LocalGlideModule.runIfAlive(this, DrawableLoader(url, callback)::load)
    }
}
