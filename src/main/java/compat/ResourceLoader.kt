/*
 * Fetches drawables through SkinCompatResources rather than the plain context, so the active skin
 * can supply its own version.
 */
package compat

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import skin.support.content.res.SkinCompatResources

/**
 * Drawables through the skin, so the night skin's version is used when it is on.
 */
object ResourceLoader {
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? =
        SkinCompatResources.getDrawable(context, id)
}
