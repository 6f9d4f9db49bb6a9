/*
 * Banner row holder; adds nothing to SpecialItemHolder.
 */
package special

import android.view.View

class SpecialBannerHolder(itemView: View) : SpecialItemHolder(itemView) {

}
