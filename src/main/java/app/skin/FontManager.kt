package app.skin

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import skin.support.app.SkinLayoutInflater

/**
 * The app's text font: the typeface of input fields and chips, from the font asset when the app
 * ships one, else the system font. As a skin inflater it builds no views of its own.
 */
class FontManager : SkinLayoutInflater {

    override fun createView(context: Context, name: String, attrs: AttributeSet): View? = null

    companion object {
        private var typeface: Typeface? = null

        fun typeface(context: Context): Typeface {
            return typeface ?: try {
                Typeface.createFromAsset(context.assets, "fonts/fsong.ttf")
            } catch (e: Exception) {
                Typeface.DEFAULT
            }.also { typeface = it }
        }
    }
}
