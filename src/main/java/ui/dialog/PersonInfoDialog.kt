/*
 * Shows an HTML string in a full-screen bottom dialog. show inflates the layout, sizes its root to
 * the display, loads the string into a WebView and wires the close icon to onClick, which
 * dismisses the dialog.
 */
package ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import app.ui.applyWebSettings
import com.beldanix.news.R
import com.beldanix.news.ui.widget.LollipopFixedWebView
import skin.support.widget.SkinCompatImageView

/**
 * Constructing this shows the dialog at once, because init calls show.
 */
class PersonInfoDialog(val context: Context, private val info: String) : View.OnClickListener {

    /**
     * Built without locking on first access, which happens inside the first show call made from
     * init.
     */
    private val dialog by lazy(LazyThreadSafetyMode.NONE) { Dialog(context, R.style.BottomDialog) }

    init {
        show()
    }

    fun show() {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_person_info, null)

        dialog.setContentView(rootView)
        // The view was inflated with no parent, so its layout params come from setContentView
        // above; reading them before that call would find none.
        val layoutParams = rootView.getLayoutParams()
        layoutParams.width = context.resources.displayMetrics.widthPixels
        layoutParams.height = context.resources.displayMetrics.heightPixels
        rootView.layoutParams = layoutParams

        rootView.findViewById<SkinCompatImageView>(R.id.person_close).setOnClickListener(this)


        val webView =
            rootView.findViewById<LollipopFixedWebView>(R.id.person_webview)
        webView.applyWebSettings()
        rootView.findViewById<LollipopFixedWebView>(R.id.person_webview)
            .loadDataWithBaseURL(null, info, "text/html", "utf8", null)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.show()
    }

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
