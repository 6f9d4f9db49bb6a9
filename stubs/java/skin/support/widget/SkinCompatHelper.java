// Stand-in for skin-support (skin.support:skin-support 4.0.x, not served): the background, src and
// textColor resource ids a skinnable view was inflated or set with, re-applied through
// SkinCompatResources when the skin changes.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

public final class SkinCompatHelper {
    // Sorted by attribute id, as obtainStyledAttributes expects.
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.background, android.R.attr.src};

    private final View mView;
    private int mTextColorResId;
    private int mBackgroundResId;
    private int mSrcResId;

    /** view must be a SkinCompatSupportable; it is registered with SkinCompatManager. */
    public SkinCompatHelper(View view, AttributeSet attrs, int defStyleAttr) {
        mView = view;
        if (attrs != null) {
            // Only textColor, background and src are tracked; skin-support also reskins
            // textColorHint, compound drawables, srcCompat and image tints.
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
            mTextColorResId = a.getResourceId(0, 0);
            mBackgroundResId = a.getResourceId(1, 0);
            mSrcResId = a.getResourceId(2, 0);
            a.recycle();
        }
        SkinCompatManager.addObserver((SkinCompatSupportable) view);
        if (!SkinCompatResources.isDefaultSkin()) {
            applySkin();
        }
    }

    public void onSetBackgroundResource(int resId) {
        mBackgroundResId = resId;
        if (resId != 0 && !SkinCompatResources.isDefaultSkin()) {
            applySkin();
        }
    }

    public void onSetImageResource(int resId) {
        mSrcResId = resId;
        if (resId != 0 && !SkinCompatResources.isDefaultSkin()) {
            applySkin();
        }
    }

    public void onSetTextAppearance(int resId) {
        TypedArray a = mView.getContext().obtainStyledAttributes(resId, new int[]{android.R.attr.textColor});
        if (a.hasValue(0)) {
            mTextColorResId = a.getResourceId(0, 0);
        }
        a.recycle();
        if (mTextColorResId != 0 && !SkinCompatResources.isDefaultSkin()) {
            applySkin();
        }
    }

    public void applySkin() {
        Context context = mView.getContext();
        if (mBackgroundResId != 0) {
            mView.setBackground(SkinCompatResources.getDrawable(context, mBackgroundResId));
        }
        if (mSrcResId != 0 && mView instanceof ImageView) {
            ((ImageView) mView).setImageDrawable(SkinCompatResources.getDrawable(context, mSrcResId));
        }
        if (mTextColorResId != 0 && mView instanceof TextView) {
            ((TextView) mView).setTextColor(SkinCompatResources.getColorStateList(context, mTextColorResId));
        }
    }
}
