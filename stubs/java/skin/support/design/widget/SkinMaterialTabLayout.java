// Stand-in for skin-support (skin.support:skin-support-design 4.0.x, not served): a plain Material
// TabLayout that re-applies its background, indicator colour and tab text colours (their "_<skin>"
// twins while a skin is loaded) when the skin changes. The three colour ids live in the fields the app
// rewrites by reflection (HomeFragment).
package skin.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;
import com.google.android.material.tabs.TabLayout;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinMaterialTabLayout extends TabLayout implements SkinCompatSupportable {
    private final SkinCompatHelper mSkinHelper;
    private int mTabIndicatorColorResId;
    private int mTabTextColorsResId;
    private int mTabSelectedTextColorResId;

    public SkinMaterialTabLayout(Context context) {
        this(context, null);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.tabStyle);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr,
                R.style.Widget_Design_TabLayout);
        mTabIndicatorColorResId = a.getResourceId(R.styleable.TabLayout_tabIndicatorColor, 0);
        // Unlike skin-support, which first takes the text colour from tabTextAppearance, only
        // tabTextColor is read here, so a colour set through the appearance is never reskinned.
        mTabTextColorsResId = a.getResourceId(R.styleable.TabLayout_tabTextColor, 0);
        mTabSelectedTextColorResId = a.getResourceId(R.styleable.TabLayout_tabSelectedTextColor, 0);
        a.recycle();
        mSkinHelper = new SkinCompatHelper(this, attrs, defStyleAttr);
        if (!SkinCompatResources.isDefaultSkin()) {
            applyTabColors();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mSkinHelper != null) {
            mSkinHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        mSkinHelper.applySkin();
        applyTabColors();
    }

    private void applyTabColors() {
        Context context = getContext();
        if (mTabIndicatorColorResId != 0) {
            setSelectedTabIndicatorColor(SkinCompatResources.getColor(context, mTabIndicatorColorResId));
        }
        if (mTabTextColorsResId != 0) {
            setTabTextColors(SkinCompatResources.getColorStateList(context, mTabTextColorsResId));
        }
        if (mTabSelectedTextColorResId != 0) {
            int selected = SkinCompatResources.getColor(context, mTabSelectedTextColorResId);
            ColorStateList colors = getTabTextColors();
            setTabTextColors(colors != null ? colors.getDefaultColor() : selected, selected);
        }
    }
}
