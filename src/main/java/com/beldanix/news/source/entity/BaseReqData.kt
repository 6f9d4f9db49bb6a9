package com.beldanix.news.source.entity

class BaseReqData {
    var code = -1
    var sign: String? = ""
    var data: String? = ""

    var page = 1

    fun check(): Boolean {
        // A null or empty sign or data fails without consulting VerifyFilter.
        if (sign.isNullOrEmpty() || data.isNullOrEmpty()) {
            return false
        }
        return VerifyFilter.check(data!!, sign!!)
    }

    val realValue: String
        get() = VerifyFilter.decryptCode(data!!)
}
