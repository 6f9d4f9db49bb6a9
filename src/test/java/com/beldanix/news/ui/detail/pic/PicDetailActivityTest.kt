/*
 * Exercises the picture-gallery detail screen. Setup launches item p103 through MediaTestSupport
 * and waits for the index label, so each test starts with images loaded. The tests page through
 * the gallery and toggle like and collect, checking the flags in Room. Saving is tried with
 * storage permissions granted and refused, and a saved file is looked for in a zjw folder under
 * the public Pictures directory. The standalone ImageGalleryDialog and an empty ImageGallery are
 * checked as well.
 */
package com.beldanix.news.ui.detail.pic

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.beldanix.news.R
import com.beldanix.news.media.MediaTestSupport
import com.beldanix.news.source.local.NewsRoomDatabase
import com.beldanix.news.source.local.offMain
import com.beldanix.news.ui.widget.gallery.ImageGallery
import gallery.GalleryImage
import gallery.ImageGalleryDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PicDetailActivityTest {
    @get:Rule
    val media = MediaTestSupport()
    /**
     * The two storage permissions, always granted or denied together.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private lateinit var activity: PicDetailActivity

    @Before
    fun start() {
        activity = Robolectric.buildActivity(PicDetailActivity::class.java,
            media.intent(PicDetailActivity::class.java, "p103", "picture")).setup().get()
        // The index label is filled once the gallery has its images, so tests run against a loaded
        // screen.
        media.idleUntil { text(R.id.gallery_index).isNotEmpty() }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * orEmpty turns a folder that was never created into an empty list, so "nothing saved" reads
     * as size 0.
     */
    private fun saved() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zjw").list().orEmpty()

    @Test
    fun swipeLikeCollectAndShare() {
        assertEquals(listOf("1 / 3", "图集：雪后古镇", "古镇入口"), listOf(text(R.id.gallery_index), text(R.id.gallery_title), text(R.id.gallery_subTitle)))
        // Changing currentItem updates the index and subtitle together while the title stays the
        // same.
        activity.findViewById<ImageGallery>(R.id.detail_pic_gallery).currentItem = 1
        assertEquals(listOf("2 / 3", "石桥"), listOf(text(R.id.gallery_index), text(R.id.gallery_subTitle)))

        activity.findViewById<View>(R.id.layout_detail_like).performClick()
        activity.findViewById<View>(R.id.layout_detail_collection).performClick()
        // Like and collect writes are asynchronous, so the row is polled off the main thread until
        // both flags are set.
        media.idleUntil {
            var item: com.beldanix.news.source.entity.ListItemEntity? = null
            offMain { item = NewsRoomDatabase.getDatabase(media.app).listItemStore.findListItem("p103") }
            item?.isLike == true && item?.isCollection == true
        }
        activity.findViewById<View>(R.id.layout_detail_share).performClick()
        // Share opens a dialog rather than starting another app directly.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun saveWithPermissionGranted() {
        // Granted up front, so the download tap saves at once without a permission request.
        shadowOf(activity.application).grantPermissions(*storage)
        activity.findViewById<ImageGallery>(R.id.detail_pic_gallery).currentItem = 2
        activity.findViewById<View>(R.id.detail_pic_download).performClick()
        media.idleUntil { ShadowToast.getTextOfLatestToast() == "保存成功,请到相册查看" }
        assertEquals(1, saved().size)
    }

    @Test
    fun saveRefusedThenRefusedForGood() {
        val message = "读取文件权限被拒绝，如果想使用该功能需要手动去开启读取文件权限！"
        // One result per requested permission, both denied.
        val denied = IntArray(2) { PackageManager.PERMISSION_DENIED }
        activity.findViewById<View>(R.id.detail_pic_download).performClick()
        // The request goes out with code 2, which is the code fed back to
        // onRequestPermissionsResult below.
        assertEquals(2, shadowOf(activity).lastRequestedPermission.requestCode)
        storage.forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        // With rationale reported as true, the first refusal shows the explanation dialog.
        activity.onRequestPermissionsResult(2, storage, denied)
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        // asked before: the request goes out again (no rationale screen); now refused for good
        val first = shadowOf(activity).lastRequestedPermission
        media.idle(600) // past the tap throttle
        activity.findViewById<View>(R.id.detail_pic_download).performClick()
        // A different request object shows the second tap asked again instead of giving up.
        assertNotSame(first, shadowOf(activity).lastRequestedPermission)
        storage.forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        // Clearing the shadow ensures the next getLatestAlertDialog can only be the dialog from
        // the second refusal.
        ShadowAlertDialog.reset()
        activity.onRequestPermissionsResult(2, storage, denied)
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // Neither refusal wrote a file.
        assertEquals(0, saved().size)
    }

    @Test
    fun galleryDialogShowsAndSaves() {
        shadowOf(activity.application).grantPermissions(*storage)
        val url = media.server!!.baseUrl() + "img/3498db.png"
        val images = listOf(GalleryImage(url, "a", "b", null, true), GalleryImage(url, "c", "d", null, true))
        val dialog = ImageGalleryDialog()
        // Opens at index 1 of two images, shown as 2 / 2.
        dialog.showImages(images, activity.supportFragmentManager, 1)
        media.idle()
        val root = dialog.dialog!!.window!!.decorView
        assertEquals("2 / 2", root.findViewById<TextView>(R.id.gallery_index).text.toString())
        root.findViewById<View>(R.id.gallery_save).performClick()
        media.idleUntil { ShadowToast.getTextOfLatestToast() == "保存成功,请到相册查看" }
        assertEquals(1, saved().size)
        // an empty list shows nothing instead of failing
        assertNull(ImageGallery(activity, null).apply { showImages(0, emptyList()) { _, _ -> } }.getCurrentImage())
    }
}
