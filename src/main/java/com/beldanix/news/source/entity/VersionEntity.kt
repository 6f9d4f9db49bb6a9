/*
 * Describes an app version by its version text, summary and url.
 */
package com.beldanix.news.source.entity

class VersionEntity {
    var version: String? = null
    var summary: String? = null
    var url: String? = null

    /**
     * Quotes each field, and a null field prints as null.
     */
    override fun toString(): String {
        return "VersionEntity{" +
                "version='" + version + '\'' +
                ", summary='" + summary + '\'' +
                ", url='" + url + '\'' +
                '}'
    }
}
