// Stand-in for skin-support (skin.support:skin-support 4.0.x, not served): the interface of a view that
// re-applies its skinned resources when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
