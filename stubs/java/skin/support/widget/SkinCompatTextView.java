// Stand-in for skin-support (skin.support:skin-support-appcompat 4.0.x, not served): a plain
// AppCompatTextView that re-applies its background and textColor resources (their "_<skin>" twins while
// a skin is loaded) when the skin changes.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * This stub passes only background and text-appearance changes to SkinCompatHelper, while
 * skin-support's real SkinCompatTextView also reskins compound drawables such as drawableLeft.
 */
public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {
    private final SkinCompatHelper mSkinHelper;

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSkinHelper = new SkinCompatHelper(this, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mSkinHelper != null) {
            mSkinHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(resId);
        if (mSkinHelper != null) {
            mSkinHelper.onSetTextAppearance(resId);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (mSkinHelper != null) {
            mSkinHelper.onSetTextAppearance(resId);
        }
    }

    @Override
    public void applySkin() {
        mSkinHelper.applySkin();
    }
}
