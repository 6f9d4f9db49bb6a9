/*
 * One search term, stamped with its creation time in epoch milliseconds.
 */
package com.beldanix.news.source.entity

import java.util.Date

class SearchHistoryEntity {
    var key = ""
    var time = Date().time
}
