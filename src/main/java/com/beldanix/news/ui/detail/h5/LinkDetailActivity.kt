/*
 * Shows a list item's web page in a web view, with like, collection and share controls below it.
 * onCreate configures the web view, reads the ListItemEntity extra and hands it to
 * DetailsViewModel.filterDetailEntity. The block passed there sets the like and collection states,
 * loads the item's wapurl and shows or hides the footer. The error and progress views are toggled
 * by the page hooks, and each lifecycle override looks up the same web view by id.
 */
package com.beldanix.news.ui.detail.h5

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.detail.BaseDetailActivity
import com.beldanix.news.ui.widget.LoadingView
import com.beldanix.news.ui.widget.LollipopFixedWebView
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatLinearLayout
import skin.support.widget.SkinCompatRelativeLayout
import app.viewmodel.DetailsViewModel

/**
 * h5详情页
 */
class LinkDetailActivity : BaseDetailActivity() {
    /**
     * 获取ViewModel
     */
    val viewModel: DetailsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // With LazyThreadSafetyMode.NONE the first access creates the model without any locking,
        // so it should only be read from the main thread, as onCreate does.
        obtainViewModel(DetailsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_detail)
        val webView = findViewById<LollipopFixedWebView>(R.id.detail_webView)
        configureWebView(webView)
        // Without the extra the activity finishes and returns at once; the web view is already
        // configured by then, but nothing is loaded or bound.
        val item = intent.getParcelableExtra<ListItemEntity>("detail_key") ?: run {
            finish()
            return
        }
        // The page URL is loaded only inside this block, so the web view stays blank until
        // filterDetailEntity runs it; the block's receiver supplies isLike and isCollection.
        viewModel.filterDetailEntity(item) {
            findViewById<SkinCompatImageView>(R.id.detail_like).isSelected = this.isLike
            findViewById<SkinCompatImageView>(R.id.detail_collection).isSelected = this.isCollection
            with(webView) {
                loadUrl(item.wapurl)
            }
            if (item.isCanCollection) {
                findViewById<SkinCompatLinearLayout>(R.id.layout_foot).visibility = View.VISIBLE
            } else {
                findViewById<SkinCompatLinearLayout>(R.id.layout_foot).visibility = View.GONE
            }
        }

        val collectionLayout = findViewById<SkinCompatRelativeLayout>(R.id.layout_detail_collection)
        val likeLayout = findViewById<SkinCompatRelativeLayout>(R.id.layout_detail_like)
        val shareLayout = findViewById<SkinCompatRelativeLayout>(R.id.layout_detail_share)

        bindClickListeners(
            collectionLayout,
            likeLayout,
            shareLayout,
            item,
            viewModel
        )
    }

    override fun onPageError(failingUrl: String) {
        super.onPageError(failingUrl)
        findViewById<SkinCompatLinearLayout>(R.id.linkdetail_layout_error).visibility = View.VISIBLE
        // setOnClickListener replaces any earlier listener, so repeated errors leave a single
        // retry action, which hides the error view and reloads the latest failing URL.
        findViewById<TextView>(R.id.list_error).setOnClickListener { view ->
            findViewById<SkinCompatLinearLayout>(R.id.linkdetail_layout_error).visibility = View.GONE
            findViewById<LollipopFixedWebView>(R.id.detail_webView).loadUrl(failingUrl)
        }
    }


    override fun onPageLoaded() {
        super.onPageLoaded()
        findViewById<LoadingView>(R.id.progress).visibility = View.GONE
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Child views are removed before destroy, and any exception from this teardown is
            // swallowed so the rest of destruction is not interrupted.
            findViewById<LollipopFixedWebView>(R.id.detail_webView).apply {
                removeAllViews()
                destroy()
            }

        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            findViewById<LollipopFixedWebView>(R.id.detail_webView).onPause()
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            findViewById<LollipopFixedWebView>(R.id.detail_webView).onResume()
        } catch (e: Exception) {
        }
    }

}
