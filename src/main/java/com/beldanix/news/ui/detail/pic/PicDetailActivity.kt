/*
 * Shows an image gallery for a list item, with like, collection, share and download actions.
 * onCreate reads the item extra and observes the view model's notFound and galleryImages. It also
 * lets filterDetailEntity set the like and collection icons. When images arrive,
 * onDetailListLoaded binds the actions, fills the gallery and caption views, and reveals the
 * footer. A notFound change shows a load error whose retry reloads by key. Downloading goes
 * through the storage permission helper to saveFile, which saves the current image on the IO
 * dispatcher and reports the result with a toast.
 */
package com.beldanix.news.ui.detail.pic

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.beldanix.news.R
import com.beldanix.news.source.entity.DetailPicEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.detail.BaseDetailActivity
import com.beldanix.news.ui.widget.LoadingView
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import com.beldanix.news.ui.widget.day.FZSkinTextView
import com.beldanix.news.ui.widget.day.SkinScroll
import com.beldanix.news.ui.widget.gallery.ImageGallery
import gallery.GalleryImage
import app.glide.ImageSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.picdetail.permission.onRequestPermissionsResult
import app.picdetail.permission.requestStoragePermissions
import permissions.dispatcher.PermissionRequest
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatRelativeLayout
import app.ui.Toaster
import app.ui.setSingleTapListener
import app.ui.showAlert
import app.viewmodel.DetailsViewModel

class PicDetailActivity : BaseDetailActivity() {
    val viewModel: DetailsViewModel by lazy(LazyThreadSafetyMode.NONE) { obtainViewModel(DetailsViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pic_detail)
        val listItemEntity = intent.getParcelableExtra<ListItemEntity>("detail_key")
        if (listItemEntity == null) {
            finish()
            return
        }
        // The emitted value is not read: any change shows the error view with a retry.
        viewModel.notFound.observe(this) {
            onRetryFlagChanged(listItemEntity, it)
        }
        viewModel.galleryImages.observe(this) { items ->
            onDetailListLoaded(listItemEntity, items)
        }

        // Inside the lambda, isLike and isCollection are read from its receiver and copied to the
        // icons' selected state.
        viewModel.filterDetailEntity(listItemEntity) {
            (findCachedView(R.id.detail_like) as SkinCompatImageView).isSelected = isLike
            (findCachedView(R.id.detail_collection) as SkinCompatImageView).isSelected = isCollection
        }

        // If requestStoragePermissions throws, the image is saved directly without going through
        // the permission flow.
        setSingleTapListener(findCachedView(R.id.detail_pic_download) as SkinCompatImageView) {
            try {
                requestStoragePermissions()
            } catch (e: Exception) {
                saveFile()
            }
        }
    }

    private fun onDetailListLoaded(listItemEntity: ListItemEntity, items: List<GalleryImage>) {
        val likeView = findCachedView(R.id.layout_detail_like) as SkinCompatRelativeLayout
        val collectionView = findCachedView(R.id.layout_detail_collection) as SkinCompatRelativeLayout
        val shareView = findCachedView(R.id.layout_detail_share) as SkinCompatRelativeLayout
        val detailPicEntity: DetailPicEntity? = viewModel.picDetail
        // The loaded detail, mapped to a list item, is preferred. The intent's item is used when
        // no detail is loaded or the mapping gives null.
        var shownEntity = detailPicEntity
            ?.mapListItem()
        if (shownEntity == null) {
            shownEntity = listItemEntity
        }
        // Actions are bound first. The gallery then opens at index 0, and its callback writes a
        // 1-based counter (position 2 of 5 gives "3 / 5"), fills the captions and scrolls the
        // caption back to the top.
        bindClickListeners(
            collectionView,
            likeView,
            shareView,
            shownEntity,
            viewModel
        )
        (findCachedView(R.id.detail_pic_gallery) as ImageGallery?)!!.showImages(
            0,
            items
        ) { galleryImage, position ->
            (findCachedView(R.id.gallery_index) as FZMiddleSkinTextView?)!!.text = (position + 1).toString() + " / " + items.size
            (findCachedView(R.id.gallery_title) as FZMiddleSkinTextView?)!!.text = galleryImage.title
            (findCachedView(R.id.gallery_subTitle) as FZSkinTextView?)!!.text = galleryImage.subTitle
            (findCachedView(R.id.gallery_scroll) as SkinScroll?)!!.scrollTo(0, 0)
        }
        (findCachedView(R.id.progress) as LoadingView?)!!.visibility = View.GONE
        // The footer stays hidden until images have loaded, so its actions never act on an empty
        // gallery.
        findCachedView(R.id.layout_foot)!!.visibility = View.VISIBLE
    }

    private fun onRetryFlagChanged(listItemEntity: ListItemEntity, notFound: Boolean?) {
        showLoadError {
            (findCachedView(R.id.progress) as LoadingView?)!!.visibility = View.VISIBLE
            // Progress is shown again before the reload, and its result returns through the
            // observers set up in onCreate.
            viewModel.loadPicDetailById(listItemEntity.key)
        }
    }

    /**
     * Proceeding lets the pending permission request continue to the system dialog.
     */
    fun proceedPermissionRequest(request: PermissionRequest) {
        request.proceed()
    }

    /**
     * This alert shows the same message as showStoragePermissionDenied.
     */
    fun showStoragePermissionDeniedAgain() {
        showAlert(this, "读取文件权限被拒绝，如果想使用该功能需要手动去开启读取文件权限！")
    }

    fun showStoragePermissionDenied() {
        showAlert(this, "读取文件权限被拒绝，如果想使用该功能需要手动去开启读取文件权限！")
    }

    /**
     * super is not called here; only requestCode and grantResults reach the helper, and the
     * permissions array is ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // NOTE: delegate the permission handling to the permission helper
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun saveFile() {
        val galleryImage = (findCachedView(R.id.detail_pic_gallery) as ImageGallery?)!!.getCurrentImage()
        // With no current image, the failure toast is shown and nothing is downloaded.
        if (galleryImage == null) {
            Toaster.FACTORY.create(applicationContext, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }
        // An empty or null URL returns without any toast.
        if (galleryImage.url == "" || galleryImage.url == null) {
            return
        }
        // The download runs on the IO dispatcher so it stays off the main thread.
        launch(Dispatchers.IO) {
            try {
                // The text after the last dot of the path's last segment becomes the extension, so
                // ".../a.jpg?w=1" gives "jpg". A segment with no dot gives "jpg".
                val extension = galleryImage.url.substringBefore('?').substringAfterLast('/').substringAfterLast(".", "jpg")
                // The save result comes back through notifySaveResult, which moves to the UI
                // thread before showing a toast.
                ImageSaver().downloadToPictures(galleryImage.url, this@PicDetailActivity, extension
                ) { isSuccess -> notifySaveResult(this@PicDetailActivity, isSuccess) }
            } catch (e: Exception) {
                // Toasts need the main thread, so the failure toast switches context to Main.
                withContext(Dispatchers.Main) {
                    Toaster.FACTORY.create(applicationContext, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun notifySaveResult(activity: PicDetailActivity, isSuccess: Boolean) {
        activity.runOnUiThread { showSaveResultToast(activity, isSuccess) }
    }

    /**
     * The text appends a success or failure ending to a shared prefix, depending on isSuccess.
     */
    private fun showSaveResultToast(activity: PicDetailActivity, isSuccess: Boolean) {
        Toaster.FACTORY.create(activity.applicationContext, "保存" + (if (isSuccess) "成功,请到相册查看" else "失败"), Toast.LENGTH_SHORT).show()
    }

    /**
     * Only views that were found are cached, so a missing id is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.also {
                viewCache.put(id, it)
            }
        }
        return view
    }
}
