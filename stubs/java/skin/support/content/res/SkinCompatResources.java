// Stand-in for skin-support (skin.support:skin-support 4.0.x, not served): resource look-up that answers
// the "<entry>_<skin>" twin of a resource (e.g. colorActionBar_night) while a built-in skin is loaded,
// else the resource itself.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public final class SkinCompatResources {

    private SkinCompatResources() {
    }

    public static boolean isDefaultSkin() {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        return manager == null || manager.getCurSkinName().isEmpty();
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, getTargetResId(context, resId));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return AppCompatResources.getColorStateList(context, getTargetResId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, getTargetResId(context, resId));
    }

    /** The id of the loaded skin's twin of resId, or resId when no skin is loaded or it has no twin. */
    private static int getTargetResId(Context context, int resId) {
        if (resId == 0 || isDefaultSkin()) {
            return resId;
        }
        Resources res = context.getResources();
        try {
            String name = res.getResourceEntryName(resId) + "_" + SkinCompatManager.getInstance().getCurSkinName();
            int target = res.getIdentifier(name, res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return target != 0 ? target : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
