// Stand-in for skin-support (skin.support:skin-support 4.0.x, not served): a factory asked by the skin
// delegate for a skinnable view before AppCompat creates its own; returns null for tags it does not know.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
