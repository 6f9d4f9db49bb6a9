/*
 * A WebChromeClient that adds nothing to the platform defaults.
 */
package report.submit

import android.webkit.WebChromeClient

class SubmitChromeClient : WebChromeClient() {
}
