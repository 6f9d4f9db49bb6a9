/*
 * Groups a named list of items with a category type and a position that defaults to 1.
 */
package com.beldanix.news.source.entity

class SpecialItemEntity {
    var name: String? = null
    var contents: ArrayList<ListItemEntity>? = null
    var position = 1

    var categoryType: String? = ""
}
