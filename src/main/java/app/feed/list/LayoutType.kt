/*
 * Lists fourteen layout kinds as plain named constants, with no data attached.
 */
package app.feed.list

enum class LayoutType {
    BANNER,
    DEFAULT,
    DEFAULT_VIDEO,
    NETERROR,
    NODATA,
    VIDEO,
    DOUBLEITEM,
    DOUBLEIMAGE,
    NOIMAGE,
    AUTO,
    HOLIDAY,
    SPECIAL,
    SPECIAL_SORT,
    THREEIMAGE
}
