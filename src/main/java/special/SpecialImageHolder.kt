/*
 * Header image row holder; adds nothing to SpecialItemHolder.
 */
package special

import android.view.View

class SpecialImageHolder(itemView: View) : SpecialItemHolder(itemView) {

}
