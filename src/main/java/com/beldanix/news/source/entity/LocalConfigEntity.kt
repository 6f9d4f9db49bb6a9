/*
 * Holds local settings: night mode off, sound on and font size 0 by default.
 */
package com.beldanix.news.source.entity

/**
 * description : 本地设置
 *
 */

class LocalConfigEntity {
    var id: Long = 0

    var night: Boolean = false
    var isSoundOpen = true

    var fontSize = 0
}
