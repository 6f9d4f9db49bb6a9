/*
 * A clickable span for the consent dialog text; a tap opens PrivacyActivity with the user
 * agreement page's address under "actionurl".
 */
package span

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.beldanix.news.ui.detail.about.PrivacyActivity

/**
 * 《用户协议》 in the consent dialog: opens the user agreement page.
 */
class UserAgreementSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        widget.context.startActivity(Intent(widget.context, PrivacyActivity::class.java)
            .putExtra("actionurl", "http://m.news.example/about/yhxy.html"))
    }
}
