/*
 * A clickable span for the consent dialog text; a tap opens PrivacyActivity with the privacy
 * policy page's address under "actionurl".
 */
package span

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.beldanix.news.ui.detail.about.PrivacyActivity

/**
 * 《隐私政策》 in the consent dialog: opens the privacy policy page.
 */
class PrivacyPolicySpan : ClickableSpan() {
    override fun onClick(widget: View) {
        widget.context.startActivity(Intent(widget.context, PrivacyActivity::class.java)
            .putExtra("actionurl", "http://m.news.example/about/yszc.html"))
    }
}
