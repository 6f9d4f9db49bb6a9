/*
 * Wraps a single info string that defaults to empty.
 */
package com.beldanix.news.source.entity

class InfoEntity {
    var info: String = ""
}
