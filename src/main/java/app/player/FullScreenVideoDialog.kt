/*
 * Shows a video view full screen in a dialog that hides the system bars. A caller moves the view
 * in with setVideoView and takes it back with detachVideoView. Both the close button and the back
 * key run the action given to setCloseAction. onCreate sets the immersive flags, the layout and
 * ImmersionBar on the hosting Activity; onStart makes the window transparent, undimmed and full
 * size. The view methods look up ids in the layout set in onCreate, so they expect the dialog to
 * have been created first.
 */
package app.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.beldanix.news.R
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

@Suppress("DEPRECATION")
class FullScreenVideoDialog private constructor(
    context: Context,
    themeResId: Int,
) : AlertDialog(context, themeResId) {

    constructor(context: Context) : this(context, R.style.FullDialog)

    private var closeAction: () -> Unit = {}

    /**
     * Walks down the ContextWrapper chain through baseContext until it reaches an Activity. It
     * returns null once it reaches a context that is not a wrapper, such as an application
     * context.
     */
    private fun findActivity(context: Context): Activity? {
        var ctx = context
        while (true) {
            if (ctx is Activity) {
                return ctx
            }
            if (ctx !is ContextWrapper) break
            ctx = ctx.baseContext
        }
        return null
    }

    fun hideSystemUi() {
        var decor = this.window?.decorView
        // In sticky immersive mode the layout extends under hidden status and navigation bars, and
        // a swipe shows them only briefly.
        decor?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    fun hideHeader() {
        findViewById<LinearLayout>(R.id.layout_head)!!.visibility = View.GONE
    }

    fun showHeader() {
        findViewById<LinearLayout>(R.id.layout_head)!!.visibility = View.VISIBLE
    }

    /**
     * A View can have only one parent, so it is detached first if it has one; addView would throw
     * otherwise.
     */
    fun setVideoView(videoView: View) {
        (videoView.parent as ViewGroup?)?.removeView(videoView)
        // Emptying the frame first leaves the new view as its only child, which detachVideoView
        // relies on by taking child 0.
        findViewById<FrameLayout>(R.id.layout_content)!!.removeAllViews()
        findViewById<FrameLayout>(R.id.layout_content)!!.addView(videoView)
    }

    fun detachVideoView(): View {
        val videoView = findViewById<FrameLayout>(R.id.layout_content)!!.getChildAt(0)
        findViewById<FrameLayout>(R.id.layout_content)!!.removeAllViews()
        return videoView
    }

    fun setCloseAction(action: () -> Unit) {
        closeAction = action
    }

    override fun onBackPressed() {
        // The callback runs before super.onBackPressed cancels the dialog, so it still sees the
        // dialog showing.
        closeAction()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The translucent status flag is set before the content view is attached.
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
        )
        hideSystemUi()
        setContentView(R.layout.layout_full_video)
        findViewById<FrameLayout>(R.id.btn_close)!!.setOnClickListener { onCloseClicked(it) }
        // ImmersionBar is bound to the hosting Activity. The dialog must therefore be built from a
        // context that unwraps to an Activity, or the !! throws.
        val activity = findActivity(context)!!
        ImmersionBar.with(activity, this).apply {
            this.fullScreen(true)
            hideBar(BarHide.FLAG_HIDE_BAR)
            this.applySystemFits(true)
            this.init()
        }
    }

    override fun onStart() {
        super.onStart()
        applyFullScreenWindow()
    }

    /**
     * Runs only the close action and does not dismiss the dialog itself. The action decides what
     * happens to the dialog.
     */
    private fun onCloseClicked(view: View) {
        closeAction()
    }

    private fun applyFullScreenWindow() {
        val window = getWindow()
        // A transparent background, so no dialog frame shows around the video.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        window?.windowManager?.defaultDisplay?.getMetrics(metrics)
        window?.decorView?.setPadding(0, 0, 0, 0)
        // With no window, fresh params are filled in but never applied, because the later
        // safe-call assignment is skipped.
        val params = window?.attributes ?: WindowManager.LayoutParams().apply {
        }
        params.apply {
            this.dimAmount = 0f
            this.gravity = Gravity.BOTTOM
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        window?.attributes = params
    }
}
