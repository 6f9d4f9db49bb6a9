/*
 * Holds one APK update record; id defaults to the creation time in milliseconds.
 */
package com.beldanix.news.source.entity

import java.util.Date

class ApkEntity {
    var id: Long = Date().time
    var file = ""
    var versionName = ""
    var versionCode = 0
    var updateMessage = ""
}
