/*
 * Header row holder; adds nothing to SpecialItemHolder.
 */
package special

import android.view.View

class SpecialHeaderHolder(itemView: View) : SpecialItemHolder(itemView) {

}
