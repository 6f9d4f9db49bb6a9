/*
 * Wraps nullable data with status fields; by default it reports success on page 1.
 */
package com.beldanix.news.source.entity

class ResponseWrapper<T>(val data: T?) {
    var isSuccess = true
    var ignore = false
    var message: String = ""
    var serverCode = 0
    var page = 1
}
