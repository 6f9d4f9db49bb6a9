/*
 * Shows a special-topic detail as a vertical list of items. onCreate sets up the status bar, reads
 * the ListItemEntity from the intent and asks DetailViewModel for its detail. The resulting
 * DetailEntity fills a RecyclerView, and a tapped entry is marked read before navigation opens it.
 * Loading-state updates show an error view whose retry repeats the same request.
 */
package com.beldanix.news.ui.detail.special

import app.news.detail.DetailSpecialAdapter
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldanix.news.R
import com.beldanix.news.source.entity.DetailEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.detail.BaseDetailActivity
import com.beldanix.news.ui.widget.LoadingView
import com.gyf.immersionbar.ImmersionBar
import navigation.ItemNavigator
import app.viewmodel.DetailViewModel

class SpecialActivity : BaseDetailActivity() {
	val viewCache = mutableMapOf<Int, View>()

	/**
	 * Resolved through obtainViewModel on every read instead of being kept in a field.
	 */
	val viewModel: DetailViewModel
		get() = obtainViewModel(DetailViewModel::class.java)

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

	override fun onCreate(savedInstanceState: Bundle?) {
		// Sets a dark status-bar font, a transparent navigation bar and no system-window fitting,
		// all before super.onCreate.
		ImmersionBar.with(this)
			.fitsSystemWindows(false)
			.statusBarDarkFont(true)
			.transparentNavigationBar()
			.init()
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_special)
		// A missing extra finishes the activity and returns early. An extra of another Parcelable
		// type fails the cast.
		val item = (intent.getParcelableExtra<Parcelable>("detail_key") ?: run {
			finish()
			return
		}) as ListItemEntity
		viewModel.loadingLiveData.observe(this) { this.onLoadState(item, it) }
		viewModel.detailLiveData.observe(this) { this.showDetailList(it) }
		viewModel.loadDetail(item.key)
	}

	override fun isHolidayStyleEnabled(): Boolean {
		return false
	}

	override fun isImmersionDisabled(): Boolean {
		return true
	}

	private fun onLoadState(item: ListItemEntity, failed: Boolean?) {
		// Each emitted loading state shows the fit-window error view, and its retry reloads the
		// same item key.
		showLoadErrorFitWindow {
			viewModel.loadDetail(item.key)
		}
	}

	private fun showDetailList(entity: DetailEntity) {
		(findCachedView(R.id.progress) as LoadingView).visibility = View.GONE
		(findCachedView(R.id.detail_special_list) as RecyclerView).layoutManager =
			LinearLayoutManager(this, RecyclerView.VERTICAL, false)
		(findCachedView(R.id.detail_special_list) as RecyclerView).adapter = DetailSpecialAdapter(entity) {
			// The entry is marked read before navigation starts.
			viewModel.markReadable(it.key)
			ItemNavigator.startItem(this, it)
		}
	}
}
