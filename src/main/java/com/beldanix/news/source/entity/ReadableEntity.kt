/*
 * Marks an item as read by keeping only its key.
 */
package com.beldanix.news.source.entity

/**
 * description : 已读标记
 *
 */
class ReadableEntity {
    var key = ""
}
