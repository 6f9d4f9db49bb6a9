package com.beldanix.news.source.entity

class BaseReqData {
    var code = -1
    var sign: String? = ""
    var data: String? = ""

    var page = 1

    fun check(): Boolean {
        // Empty sign or data fails without consulting VerifyFilter.
        if (sign == "" || data == "") {
            return false
        }
        return VerifyFilter.check(data!!, sign!!)
    }

    val realValue: String
        get() = VerifyFilter.decryptCode(data!!)
}
