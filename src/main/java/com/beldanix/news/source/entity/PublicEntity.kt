/*
 * Stores text content under a key, stamped with its creation time in epoch milliseconds.
 */
package com.beldanix.news.source.entity

import java.util.Date

class PublicEntity {
    var key = ""
    var content = ""
    var time = Date().time
}
