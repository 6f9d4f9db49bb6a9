/*
 * Holds a versioned list of tab categories together with a cover flag.
 */
package com.beldanix.news.source.entity

class TabApiEntity {
    var version = 0

    var cover = false
    var cats: ArrayList<CatEntity>? = null

    /**
     * Folds the fields with a multiplier of 31, and a null cats adds 0. For example, version 2
     * with cover false and no cats gives 31*(31*2+1237) = 40269.
     */
    override fun hashCode(): Int {
        var result = version
        result = 31 * result + cover.hashCode()
        result = 31 * result + (cats?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TabApiEntity{version=$version, cats=$cats}"
    }
}
