/*
 * Two separate jobs share this class. As an inflater it maps five exact tag names to skin-aware
 * widgets and gives null for every other tag, so it builds no view for those. Its companion loads
 * the typeface once and caches it for the whole process.
 */
package app.skin

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import skin.support.app.SkinLayoutInflater
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatLinearLayout
import skin.support.widget.SkinCompatRelativeLayout
import skin.support.widget.SkinCompatTextView
import skin.support.widget.SkinCompatView

/**
 * The app's text font: the typeface of input fields and chips, from the font asset when the app
 * ships one, else the system font. As a skin inflater it builds the skin views for the plain tags
 * of the layouts, so that their colours follow the skin.
 */
class FontManager : SkinLayoutInflater {

    /**
     * Matching is on the exact simple tag name, so fully qualified tags never match here.
     */
    override fun createView(context: Context, name: String, attrs: AttributeSet): View? = when (name) {
        "LinearLayout" -> SkinCompatLinearLayout(context, attrs)
        "RelativeLayout" -> SkinCompatRelativeLayout(context, attrs)
        "TextView" -> SkinCompatTextView(context, attrs)
        "ImageView" -> SkinCompatImageView(context, attrs)
        "View" -> SkinCompatView(context, attrs)
        else -> null
    }

    companion object {
        /**
         * Process-wide cache that stays null until the first call to typeface.
         */
        private var typeface: Typeface? = null

        fun typeface(context: Context): Typeface {
            // The first call reads fsong.ttf from assets. If that throws, DEFAULT is cached
            // instead, so a missing asset is not looked for again.
            return typeface ?: try {
                Typeface.createFromAsset(context.assets, "fonts/fsong.ttf")
            } catch (e: Exception) {
                Typeface.DEFAULT
            }.also { typeface = it }
        }
    }
}
