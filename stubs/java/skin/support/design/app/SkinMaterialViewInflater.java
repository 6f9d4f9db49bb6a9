// Stand-in for skin-support (skin.support:skin-support-design 4.0.x, not served): builds the skinnable
// Material widgets this stand-in has for their plain tags.
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;
import skin.support.design.widget.SkinMaterialTabLayout;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // Skin-support also maps AppBarLayout and NavigationView; here they give null.
        if ("com.google.android.material.tabs.TabLayout".equals(name)) {
            return new SkinMaterialTabLayout(context, attrs);
        }
        return null;
    }
}
