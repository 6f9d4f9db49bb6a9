/*
 * Chooses a feed item's list layout from its layout code, model, thumbnail list and position.
 * resolveType applies its rules in order: layout codes (category 1 only), then the
 * video-or-default choice of style 2, then a no-image fallback, then the special and holiday codes
 * of category 1, so later steps override earlier ones. resolveTypeByLayout maps the layout code
 * alone and applies the same no-image fallback.
 */
package app.glide

import app.feed.list.LayoutType
import com.beldanix.news.source.entity.ListItemEntity

/**
 * 列表项的布局类型
 */

object ItemTypeResolver {

    /**
     * 解析并赋值布局类型
     */

    fun resolveType(
        page: Int,
        index: Int,
        catId: Int,
        style: Int,
        item: ListItemEntity
    ): LayoutType {

        // item的布局样式，默认显示布局
        var type = LayoutType.DEFAULT

        // Layout codes only apply when catId is 1.
        if (catId == 1) {
            item.layout?.let {
                // Unknown codes, including 10 and 20, become DEFAULT here; those two are resolved
                // at the end.
                type = when (it) {
                    "1" -> LayoutType.VIDEO
                    "2" -> LayoutType.DOUBLEIMAGE
                    "3" -> LayoutType.NOIMAGE
                    "4" -> LayoutType.AUTO
                    "5" -> LayoutType.THREEIMAGE
                    else -> LayoutType.DEFAULT
                }
            }
        }

        // 按model区分视频样式和默认样式
        if (style == 2) {

            // Style 2 replaces any type chosen from layout.
            type = if (item.model == "video") {
                LayoutType.DEFAULT_VIDEO
            } else {
                LayoutType.DEFAULT
            }

            // 第一项视频展示大图
            if (index == 0 && page == 1 && style == 2 && item.model == "video") {
                // In style 2, a video as the first item of page 1 shows as large video.
                type = LayoutType.VIDEO
            }

        }

        // VIDEO, NOIMAGE, SPECIAL and HOLIDAY are not checked, so a large video keeps its layout
        // without thumbnails. For example, category 1, layout 2, style 2, model article and an
        // empty thumblist give DEFAULT from style 2 and then NOIMAGE here.
        if (type == LayoutType.DEFAULT
            || type == LayoutType.DEFAULT_VIDEO
            || type == LayoutType.AUTO
            || type == LayoutType.DOUBLEIMAGE
            || type == LayoutType.THREEIMAGE
        ) {

            if (item.thumblist == null || item.thumblist!!.length == 0) {

                type = LayoutType.NOIMAGE

            }

        }

        // Special and holiday layouts for catId 1 are applied last, overriding both style 2 and
        // the NOIMAGE fallback.
        if (item.layout == "20") {

            if (catId == 1) {
                type = LayoutType.SPECIAL
            }

        }

        if (item.layout == "10") {

            if (catId == 1) {
                type = LayoutType.HOLIDAY
            }

        }

        return type

    }

    /**
     * 根据列表布局类型设置type
     */

    fun resolveTypeByLayout(item: ListItemEntity): LayoutType {

        // The BANNER start value is always replaced, because the when below handles null and has
        // an else branch.
        var type = LayoutType.BANNER

        when (item.layout) {
            null -> type = LayoutType.DEFAULT
            "1" -> {
                type = if (item.model == "video") {
                    LayoutType.DEFAULT_VIDEO
                } else {
                    LayoutType.DEFAULT
                }
            }
            "2" -> type = LayoutType.DOUBLEIMAGE
            "3" -> type = LayoutType.NOIMAGE
            "4" -> type = LayoutType.AUTO
            "5" -> type = LayoutType.THREEIMAGE
            "10" -> type = LayoutType.HOLIDAY
            "20" -> type = LayoutType.SPECIAL
            else -> type = LayoutType.DEFAULT
        }

        // Holiday and special items skip this fallback, since the when above maps them directly.
        if (type == LayoutType.DEFAULT
            || type == LayoutType.DEFAULT_VIDEO
            || type == LayoutType.AUTO
            || type == LayoutType.DOUBLEIMAGE
            || type == LayoutType.THREEIMAGE
        ) {

            if (item.thumblist == null || item.thumblist!!.length == 0) {

                type = LayoutType.NOIMAGE

            }

        }

        return type

    }

}
