/*
 * Shows a video news detail: a header, a player sized from the item's scale, a cover image and an
 * HTML body. onCreate reads the ListItemEntity, wires observers on DetailsViewModel and restores
 * the like and collection state. The play button depends on videoUrl and hasVideoData, and only
 * showDetail sets them. showDetail fills every view from the DetailEntity. onPageLoaded then
 * reveals the content and hides progress, while onReloadRequested does the opposite before
 * reloading from cache.
 */
package com.beldanix.news.ui.detail.video

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.AutoSizeableTextView
import com.beldanix.news.R
import com.beldanix.news.service.v3.VideoView
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.detail.BaseDetailActivity
import com.beldanix.news.ui.widget.LoadingView
import com.beldanix.news.ui.widget.LollipopFixedWebView
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import com.beldanix.news.ui.widget.day.SYSkinTextView
import com.beldanix.news.utils.LocalGlideModule
import app.glide.RequestManagers
import app.player.PlayerManager
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatLinearLayout
import skin.support.widget.SkinCompatRelativeLayout
import skin.support.widget.SkinCompatView
import app.ui.Toaster
import app.ui.singleTap
import app.viewmodel.DetailsViewModel

class VideoDetailActivity : BaseDetailActivity() {
	val viewCache = mutableMapOf<Int, View>()

	/**
	 * NONE skips synchronization; every read here happens in lifecycle, observer or click
	 * callbacks.
	 */
	val viewModel: DetailsViewModel by lazy(LazyThreadSafetyMode.NONE) {
		obtainViewModel(DetailsViewModel::class.java)
	}
	private var isVerticalVideo: Boolean = false
	private var hasVideoData = false
	private var videoUrl: String = ""
	/**
	 * The width-to-height ratio at which the player's height is 70% of the screen height; for
	 * example, 1080×1920 gives 1080 / 1344 ≈ 0.80.
	 */
	private val minRatio: Float by lazy {
		resources.displayMetrics.widthPixels * 1.0f / (resources.displayMetrics.heightPixels * 1.0f * 0.7f)
	}

	override fun findCachedView(id: Int): View? {
		var view = viewCache[id]
		if (view == null) {
			view = findViewById(id)
			if (view != null) {
				viewCache[id] = view
			}
		}
		return view
	}

	@SuppressLint("RestrictedApi")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_video_detail)
		configureWebView(findCachedView(R.id.detail_webView) as LollipopFixedWebView)
		val item = (intent.getParcelableExtra<Parcelable>("detail_key") ?: run { // use run to finish current block
			finish()
			return
		}) as ListItemEntity

		viewModel.notFound.observe(this) { this.onReloadRequested(item, it) }
		viewModel.detailLiveData.observe(this) { this.showDetail(it) }
		// The callback runs with the filtered entity as receiver and sets the like and collection
		// icons from its stored flags.
		viewModel.filterDetailEntity(item) {
			(findCachedView(R.id.detail_like) as SkinCompatImageView).isSelected = this.isLike
			(findCachedView(R.id.detail_collection) as SkinCompatImageView).isSelected = this.isCollection
		}
		(findCachedView(R.id.detail_video_btn_play) as ImageView).singleTap {
			// Until showDetail sets hasVideoData, a tap only shows a no-data toast. Otherwise the
			// shared player gets the URL first, and then prepare binds it to this screen's
			// VideoView.
			if (hasVideoData) {
				PlayerManager.instance().setUrl(videoUrl)
				PlayerManager.instance().prepare(findCachedView(R.id.detail_video_player) as VideoView)
			}
			else {
				Toaster.makeText(this.applicationContext, "暂无有效数据，请稍后重试！", Toast.LENGTH_SHORT)
					.show()
			}
		}
	}

	private fun onReloadRequested(item: ListItemEntity, notFound: Boolean?) {
		// The retry hides the content and shows progress before asking for the cached detail, so
		// onPageLoaded can reveal it again.
		showLoadError {
			(findCachedView(R.id.detail_content) as SkinCompatLinearLayout).visibility = View.INVISIBLE
			(findCachedView(R.id.progress) as LoadingView).visibility = View.VISIBLE

			viewModel.loadCachedDetailById(item.key)
		}
	}

	private fun showDetail(detail: DetailEntity) {
		bindDetail(detail)
		val collection = findCachedView(R.id.layout_detail_collection) as SkinCompatRelativeLayout
		val like = findCachedView(R.id.layout_detail_like) as SkinCompatRelativeLayout
		val share = findCachedView(R.id.layout_detail_share) as SkinCompatRelativeLayout
		bindClickListeners(collection, like, share, detail.mapListItem(), viewModel)
		// A detail without a video leaves hasVideoData false, so a play tap shows the toast.
		hasVideoData = !detail.video.isNullOrEmpty()
		videoUrl =  (detail.video ?: "")
		// With no raw content, the web body is removed and the container gets the list-item
		// background instead.
		if (detail.contentraw.isNullOrEmpty()) {
			(findCachedView(R.id.detail_content) as SkinCompatLinearLayout)
				.setBackgroundResource(R.color.colorListItemBackground)
			(findCachedView(R.id.detail_webView) as LollipopFixedWebView).visibility = View.GONE
			(findCachedView(R.id.video_detail_line) as SkinCompatView).visibility = View.INVISIBLE
		}
		val layoutParams = (findCachedView(R.id.detail_video_player_content) as RelativeLayout)
			.layoutParams as ConstraintLayout.LayoutParams
		// With the 0.80 limit from above, a scale of "1.78" is kept, "0.5" becomes about 0.80, and
		// "abc" falls back to "1.34".
		var dimensionRatio = detail.scale?.takeIf { it.toFloatOrNull() != null } ?: "1.34"
		// Scales below that ratio are raised to it, which caps the player height at 70% of the
		// screen. A missing or non-numeric scale defaults to 1.34.
		layoutParams.dimensionRatio =
			if (dimensionRatio.toFloat() < minRatio) minRatio.toString() else dimensionRatio
		//判断是否为竖屏模式视频
		detail.scale?.let {
			// A scale below 1 marks the video as vertical. A null scale keeps the previous value,
			// and text that won't parse gives false.
			isVerticalVideo = try {
				it.toFloat() < 1
			}
			catch (e: Exception) {
				false
			}
		}
		//设置竖屏模式视频的主方向
		(findCachedView(R.id.detail_video_player) as VideoView).generalDirection =
			detail.scale?.toFloatOrNull()?.let { it > 1 } ?: (0.7f > 1)

		(findCachedView(R.id.detail_video_player_content) as RelativeLayout).layoutParams = layoutParams

		(findCachedView(R.id.detail_header_time) as FZMiddleSkinTextView).text = detail.timeLong
		(findCachedView(R.id.detail_header_title) as SYSkinTextView).text = detail.title
		// Auto-sizing runs from 3 to 20 dp in steps of 1.
		if ((findCachedView(R.id.detail_header_source) as FZMiddleSkinTextView) is AutoSizeableTextView) {
			(findCachedView(R.id.detail_header_source) as FZMiddleSkinTextView).setAutoSizeTextTypeUniformWithConfiguration(
				3, 20, 1, TypedValue.COMPLEX_UNIT_DIP)
		}
		(findCachedView(R.id.detail_header_source) as FZMiddleSkinTextView).text = detail.sourceString

		// A non-empty videoPic becomes the cover; otherwise thumbcontentbig is loaded, and both go
		// through runIfAlive.
		val videoPic = detail.videoPic
		if (videoPic != "" && videoPic != null) {
			LocalGlideModule.runIfAlive(this) {
				RequestManagers.getRequestManager(this).load(videoPic)
					.into(findViewById<ImageView>(R.id.detail_video_cover))
			}
		}
		else {
			LocalGlideModule.runIfAlive(this) {
				RequestManagers.getRequestManager(this).load(
					detail.thumbcontentbig).into(findViewById<ImageView>(R.id.detail_video_cover))
			}
		}

		(findCachedView(R.id.detail_webView) as LollipopFixedWebView)
			.loadDataWithBaseURL(null, detail.content, "text/html", "UTF-8", null)
		// The footer view must exist in the layout, or the !! throws.
		findCachedView(R.id.layout_foot)!!.visibility = View.VISIBLE
	}

	/**
	 * Gets the image list from getDetailImages on the view model.
	 */
	override fun getImageUrls(): List<String>? = viewModel.getDetailImages()

	/**
	 * Runs the base handling first, then shows the content container and hides the progress view.
	 */
	override fun onPageLoaded() {
		super.onPageLoaded()
		(findCachedView(R.id.detail_content) as SkinCompatLinearLayout).visibility = View.VISIBLE
		(findCachedView(R.id.progress) as LoadingView).visibility = View.GONE
	}
}
