/*
 * Drives a settings and profile screen. It inflates one layout, wires its rows to actions and
 * mirrors HomeViewModel's SettingsState onto the views. The activity-scoped view model is fetched
 * in onCreateView, where updateViews is registered as the uiStateLive observer. refreshUiState is
 * called on each resume, so state flows from the view model into the views, while clicks and
 * toggles flow back as view model calls. Update availability comes from the TempCache entry
 * "apk_version", which both updateViews and checkUpdate read. onCreateView must run before
 * onResume, because viewModel is lateinit and is assigned there.
 */
package app.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import base.BaseFragment
import app.store.TempCache
import app.ui.Toaster
import app.ui.obtainActivityViewModel
import app.ui.setToggleSelectListener
import app.viewmodel.SettingsState
import app.viewmodel.HomeViewModel
import com.beldanix.news.R
import com.beldanix.news.source.entity.VersionEntity
import com.beldanix.news.ui.collection.CollectionActivity
import com.beldanix.news.ui.detail.about.AboutActivity
import com.beldanix.news.ui.like.LikeActivity
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import com.beldanix.news.view.CommonActivity
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatRelativeLayout
import skin.support.widget.SkinCompatTextView

class CenterFragment : BaseFragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView on first inflation; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: HomeViewModel
    /**
     * Kept across view recreation, so the layout, listeners and observer are set up only once per
     * fragment instance.
     */
    private var rootView: View? = null

    private fun clearCache() {
        viewModel.clearCache(requireContext())
    }

    /**
     * Copies every SettingsState field onto its view. Needs rootView set, which holds because the
     * observer is only registered after inflation.
     */
    private fun updateViews(state: SettingsState) {
        rootView!!.findViewById<SkinCompatTextView>(R.id.setting_cache_text)
            .text = state.cacheSizeText
        rootView!!.findViewById<SkinCompatTextView>(R.id.setting_update_text)
            .text = state.versionText
        rootView!!.findViewById<SkinCompatImageView>(R.id.btn_setting_day)
            .isSelected = state.nightMode
        rootView!!.findViewById<SkinCompatImageView>(R.id.btn_setting_sounds)
            .isSelected = state.soundOpen
        rootView!!.findViewById<FZMiddleSkinTextView>(R.id.center_like_num)
            .text = state.likeCount
        rootView!!.findViewById<FZMiddleSkinTextView>(R.id.center_collection_num)
            .text = state.collectionCount
        rootView!!.findViewById<SkinCompatTextView>(R.id.center_font_size)
            .text = state.fontSizeLabel

        // A cached VersionEntity means a newer build is known, and the update row then shows a
        // padded label; without one, its text is cleared.
        val versionInfo = TempCache.get("apk_version") as VersionEntity?
        if (versionInfo != null) {
            rootView!!.findViewById<TextView>(R.id.setting_update).text = "  更新  "
        } else {
            rootView!!.findViewById<TextView>(R.id.setting_update).text = ""
        }
    }

    /**
     * Held in a field so that one observer instance is registered with the fragment's lifecycle.
     */
    private val uiStateObserver = Observer<SettingsState> { state ->
        updateViews(state)
    }

    /**
     * Reads the same TempCache key as updateViews. With an entry it opens ApkUpdateDialog with
     * showApkUpdate as its action; without one it only shows a short toast.
     */
    private fun checkUpdate() {
        val versionInfo = TempCache.get("apk_version") as VersionEntity?
        if (versionInfo != null) {
            ApkUpdateDialog(requireContext(), versionInfo) {
                viewModel.showApkUpdate(requireContext())
            }
        } else {
            // context?.let skips the toast when the fragment is no longer attached.
            context?.let { Toaster.makeText(it, "已是最新版本", Toast.LENGTH_SHORT).show() }
        }
    }

    override fun onClick(v: View?) {
        // Matches by identity: each branch looks up a view by id in the fragment's current view,
        // which is the cached rootView, and compares it with the clicked view.
        when (v) {
            view?.findViewById<SkinCompatTextView>(R.id.setting_cache_clear_text) -> {
                clearCache()
            }
            view?.findViewById<SkinCompatRelativeLayout>(R.id.btn_setting_about) -> {
                startActivity(Intent(requireContext(), AboutActivity::class.java))
            }
            view?.findViewById<SkinCompatRelativeLayout>(R.id.btn_update) -> {
                checkUpdate()
            }
            view?.findViewById<SkinCompatRelativeLayout>(R.id.btn_collection) -> {
                startActivity(Intent(requireContext(), CollectionActivity::class.java))
            }
            view?.findViewById<SkinCompatRelativeLayout>(R.id.btn_like) -> {
                startActivity(Intent(requireContext(), LikeActivity::class.java))
            }
            view?.findViewById<SkinCompatRelativeLayout>(R.id.center_font) -> {
                // Constructed only for its side effect, since FontSizeDialog shows itself from
                // init; the chosen size, -1, 0 or 1, is passed on to updateFontSize.
                FontSizeDialog(requireContext()) {
                    viewModel.updateFontSize(it, requireContext())
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is inflated once and reused when the view is recreated
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_center, container, false)
            viewModel = obtainActivityViewModel(HomeViewModel::class.java)
            // The fragment itself is the owner, and this sits inside the null check, so
            // uiStateObserver is registered once per fragment rather than once per view.
            viewModel.uiStateLive.observe(this, uiStateObserver)

            this.rootView!!.findViewById<SkinCompatTextView>(R.id.setting_cache_clear_text)
                .setOnClickListener(this)
            this.rootView!!.findViewById<SkinCompatRelativeLayout>(R.id.btn_setting_about)
                .setOnClickListener(this)
            this.rootView!!.findViewById<SkinCompatRelativeLayout>(R.id.btn_update).setOnClickListener(
                this
            )
            this.rootView!!.findViewById<SkinCompatRelativeLayout>(R.id.btn_collection)
                .setOnClickListener(
                this
            )
            this.rootView!!.findViewById<SkinCompatRelativeLayout>(R.id.btn_like).setOnClickListener(
                this
            )
            this.rootView!!.findViewById<SkinCompatRelativeLayout>(R.id.center_font)
                .setOnClickListener(this)
            val nightButton = this.rootView!!.findViewById<SkinCompatImageView>(R.id.btn_setting_day)
            nightButton.setToggleSelectListener { value ->
                this.viewModel.changeNightMode(requireContext(), value)
                // Besides storing the choice through the view model, the mode is applied at once
                // when the host is a CommonActivity; other hosts get only the view model call.
                if (activity is CommonActivity) {
                    (activity as? CommonActivity)?.applyNightMode(value, false)
                }
            }

            val soundsButton =
                this.rootView!!.findViewById<SkinCompatImageView>(R.id.btn_setting_sounds)
            soundsButton.setToggleSelectListener { value ->
                this.viewModel.changeLaunchSounds(value)
            }
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Asks the view model to refresh the state every time the screen resumes, including after
        // returning from the activities started in onClick.
        viewModel.refreshUiState(requireContext())
    }
}
