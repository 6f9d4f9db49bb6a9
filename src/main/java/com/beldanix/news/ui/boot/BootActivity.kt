package com.beldanix.news.ui.boot

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import app.glide.ConfigPrefs
import app.glide.RequestManagers
import app.ui.obtainViewModel
import app.viewmodel.HomeViewModel
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.main.MainActivity
import com.beldanix.news.ui.widget.day.FZMiddleBootSkinTextView
import com.beldanix.news.view.CommonActivity
import com.beldanix.news.view.ZApplication
import com.gyf.immersionbar.ImmersionBar
import touch.LinkTouchListener
import navigation.ItemNavigator
import kotlinx.coroutines.*
import span.PrivacyPolicySpan
import span.UserAgreementSpan
import kotlin.coroutines.CoroutineContext

class BootActivity : CommonActivity(), CoroutineScope {

    lateinit var homeViewModel: HomeViewModel
    /**
     * Holds the coroutine started by startLaunchFlow so dismissSplash can cancel it; it stays null
     * while the privacy dialog is still waiting.
     */
    private var loadJob: Job? = null

    // 作用域共用同一个 Job，onDestroy 时才能取消其中的协程
    private val job = Job()

    /**
     * Main is only the default here: startLaunchFlow overrides it with IO, so its async children
     * and the skip coroutine run on IO too.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Clears the stored permission-refused flag to false before leaving the splash.
     */
    private fun finishSplash() {
        ConfigPrefs.setPermissionRefused(this,false)
        dismissSplash()
    }

    /**
     * Uses the same scheme and host test as routeDeepLink; the launch flow uses it to skip the
     * three-second wait for deep links.
     */
    private fun isNewsDeepLink(): Boolean {
        val uri = intent.data
        return uri != null && uri.scheme == "zjw" && uri.host == "news"
    }

    /**
     * Cancelling loadJob first means the load coroutine sees isActive as false, so it cannot reach
     * finishSplash again after a skip.
     */
    private fun dismissSplash() {
        loadJob?.cancel()
        startAppInit()
        openMainIfNoDeepLink()
    }

    private fun startAppInit() {
        ZApplication.instance?.initPushClient()
    }

    /**
     * routeDeepLink starts its own activities and finishes when it matches, so MainActivity is
     * started here only when it returns false.
     */
    private fun openMainIfNoDeepLink() {
        if (! routeDeepLink()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    private fun handleStartupFlag(soundOpen: Boolean) {
        if (soundOpen) ZApplication.instance?.playMusic()
    }

    private fun routeDeepLink(): Boolean {
        val uri = intent.data ?: return false
        if (uri.scheme != "zjw" || uri.host != "news") return false

        val key = uri.getQueryParameter("key")
        val modelNum = uri.getQueryParameter("model")
        val model = when (modelNum) {
            "2" -> "picture"
            "3" -> "link"
            "4" -> "video"
            "6" -> "audio"
            "10" -> "special"
            else -> "article"
        }
        val wapUrl = uri.getQueryParameter("wapurl")
        val specialLayout = uri.getQueryParameter("specialLayout") ?: ""

        val entity = ListItemEntity().apply {
            this.model = model
            this.key = key ?: ""
            this.wapurl = wapUrl
            this.specialLayout = specialLayout
        }
        val navIntent = ItemNavigator.createIntent(baseContext, entity)
        // 启动首页 + 内容页
        val home = Intent(this, MainActivity::class.java)

        // MainActivity is placed first so the content page opens on top of it and Back returns to
        // the home screen.
        startActivities(arrayOf(home, navIntent))
        finish()
        return true
    }

    fun showPrivacyDialog() {
        val layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_privacy, null)
        val dialog = Dialog(this, R.style.BottomDialog)

        // The spans below index this exact text with an exclusive end: 51 to 55 covers the four
        // characters 用户协议 inside the book-title brackets, and 58 to 62 covers 隐私政策.
        val noticeText = SpannableStringBuilder("感谢您的信任与使用！示例资讯平台客户端非常重视用户的个人信息和隐私保护。依据最新的监管要求我们制定了《用户协议》和《隐私政策》，其中有对您权限义务的特别规定以及管辖约定等重要条款，请您重点阅读。如您对协议内容有任何疑问、意见或建议，可通过官方渠道与我们联系。")

        val userAgreementSpan = UserAgreementSpan()
        noticeText.setSpan(
            userAgreementSpan,
            51,
            55,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        val privacySpan = PrivacyPolicySpan()
        noticeText.setSpan(
            privacySpan,
            58,
            62,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // Here 19 to 23 and 26 to 30 again cover only the two four-character titles, not the
        // brackets around them.
        val consentText = SpannableStringBuilder("当您点击“同意”表示您同意并接受全部《用户协议》和《隐私政策》条款，可正常使用我们为您提供的全部服务。")

        val consentAgreementSpan = UserAgreementSpan()
        // Like noticeText's, these offsets index consentText's own text and must move with any
        // edit to it.
        consentText.setSpan(
            consentAgreementSpan,
            19,
            23,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        val consentPrivacySpan = PrivacyPolicySpan()
        consentText.setSpan(
            consentPrivacySpan,
            26,
            30,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        layout.findViewById<FZMiddleBootSkinTextView>(R.id.update_message0).setOnTouchListener(LinkTouchListener())
        layout.findViewById<FZMiddleBootSkinTextView>(R.id.update_message0).text = noticeText
        layout.findViewById<FZMiddleBootSkinTextView>(R.id.update_message0).movementMethod = LinkMovementMethod.getInstance()//让协议的点击spn生效
        layout.findViewById<FZMiddleBootSkinTextView>(R.id.update_message1).text = "为了保障客户端的正常运行以及向您提供更全面的功能服务，我们将可能向系统申请设备标识以及文件读取权限。"
        layout.findViewById<FZMiddleBootSkinTextView>(R.id.update_message2).setOnTouchListener(LinkTouchListener())
        layout.findViewById<FZMiddleBootSkinTextView>(R.id.update_message2).text = consentText
        layout.findViewById<FZMiddleBootSkinTextView>(R.id.update_message2).movementMethod = LinkMovementMethod.getInstance()//让协议的点击spn生效


        // Agreeing starts the launch flow in this same activity rather than recreating it.
        layout.findViewById<TextView>(R.id.btn_read).setOnClickListener {
            dialog.dismiss()
            startLaunchFlow()
            ConfigPrefs.setPrivacyAgreed(this)
        }
        layout.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
            finish()
            System.exit(0)
            Process.killProcess(Process.myPid()) //直接把整个APP进程给杀死
        }

        // Outside taps are ignored, but a Back-key cancel still ends the activity without storing
        // consent, so the dialog returns on the next launch.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener { finish() }

        dialog.setContentView(layout)
        // layoutParams is read after setContentView, because the inflate call above had no parent
        // to supply them. On a 1080×2340 screen the panel becomes 1080×1170.
        val layoutParams = layout.layoutParams
        val displayMetrics = resources.displayMetrics
        layoutParams.width = displayMetrics.widthPixels
        layoutParams.height = displayMetrics.heightPixels / 2
        layout.layoutParams = layoutParams
        dialog.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).transparentNavigationBar().init()

        // 应用已在运行时从桌面图标再次启动，直接关闭
        try {
            // This only applies when the activity is not its task's root and was started by a
            // MAIN/LAUNCHER intent, as when the launcher icon is tapped while the app is already
            // running.
            if (!isTaskRoot && intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        } catch (e: Exception) {
        }

        homeViewModel = obtainViewModel(HomeViewModel::class.java)
        // The observer is tied to this activity's lifecycle, and background music plays only when
        // the value is true.
        homeViewModel.soundOpen.observe(this) { soundOpen -> handleStartupFlag(soundOpen) }
        if (ConfigPrefs.isPrivacyAgreed(this)) {
            startLaunchFlow()
        } else {
            showPrivacyDialog()
        }
    }

    private fun startLaunchFlow() {
        // The label lets the skip handler launch its coroutine as a child of this job, so
        // cancelling loadJob also stops a pending skip.
        loadJob = launch(Dispatchers.IO) load@{
            try {
                val tabSync = async {
                    homeViewModel.syncTabsFromApi(this@BootActivity)
                    homeViewModel.syncHolidayStyle()
                    true
                }
                val versionSync = async {
                    homeViewModel.syncApkVersion(applicationContext)
                    true
                }
                // A deep link finishes this task at once, so the splash lasts only as long as the
                // two syncs.
                val splashDelay = async {
                    if (! isNewsDeepLink()) {
                        delay(3000L)
                    }
                    true
                }
                // The short boot layout, skip button and image appear only when this callback
                // delivers a path. The guard stops them from being applied after the splash has
                // already left.
                homeViewModel.updateBootImage(this@BootActivity, this) { imagePath ->
                    launch(Dispatchers.Main) {
                        if (isFinishing || isDestroyed) return@launch
                        ImmersionBar.with(this@BootActivity)
                            .fullScreen(true)
                            .fitsSystemWindows(false)
                           .init()
                        setContentView(R.layout.activity_boot_short)

                        findViewById<TextView>(R.id.boot_duration).setOnClickListener {
                            // Skip only drops the fixed wait in splashDelay; it still waits for
                            // tab and version sync before leaving.
                            skipAfterSync(this@load, tabSync, versionSync)
                        }

                        // Queued on the image view so the Glide load runs after the layout set
                        // just above is in place.
                        findViewById<ImageView>(R.id.boot_image_short).post {
                            showSplashImage(imagePath)
                        }
                    }
                }
                // 栏目、版本检查与最短展示时间都完成后进入首页
                if (!tabSync.await()) return@load
                if (!versionSync.await()) return@load
                if (splashDelay.await()) {
                    if (isActive) {
                        finishSplash()
                    }
                }
            } catch (e: Exception) {
                // Any failure in the sync tasks still leaves the splash, so startup never stalls
                // on it. A cancellation (skip already left, or the activity was closed) does not.
                if (isActive) finishSplash()
            }
        }
    }

    private fun showSplashImage(imagePath: String) {
        RequestManagers.getRequestManager(baseContext)
            .load(imagePath)
            .withoutTransition()
            .into(findViewById(R.id.boot_image_short))
    }
    /**
     * After both syncs complete, it posts finishSplash to the UI thread; the isActive check drops
     * the call if loadJob was cancelled in the meantime.
     */
    private fun skipAfterSync(scope: CoroutineScope, tabSync : Deferred<Boolean>,versionSync : Deferred<Boolean>) {
        scope.launch {
            tabSync.await()
            versionSync.await()
            if (isActive) {
                this@BootActivity.runOnUiThread { finishSplash() }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels the shared Job, which stops the load coroutine, its async tasks and any pending
        // skip.
        cancel()
    }
}
