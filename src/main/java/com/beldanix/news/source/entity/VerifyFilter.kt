/*
 * Verifies RSA signatures over text, and undoes a one-step character shift before Base64 decoding.
 * check decodes a Base64 X.509 public key, taken from the news.publicKey system property when it
 * is set and otherwise from the built-in key. It then checks a Base64 signature over the content's
 * UTF-8 bytes with SHA1WithRSA. Any exception, including bad key or signature data, is printed and
 * returned as false. decryptCode keeps no state.
 */
package com.beldanix.news.source.entity

import android.util.Base64
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

object VerifyFilter {
    // 签名算法
    private var SIGN_ALGORITHMS = "SHA1WithRSA"

    // RSA公钥
    private var publickey =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8Y0S4Mf3JmWhh8fQGcUEdv8KEwndW2OTQNXyRw2YKx/0LMSKLDFqsEhZFcqqX+uoQf6Gh+R+9TicuKmrLgpJNQTv7xjFsaWDhsR4EtLYiI72HuRrRZKyLYzakGo5c/nubNQFJ7d/1zlPhk31uw782sI8rI/LKrykzX4sLDS0z8QIDAQAB"

    fun check(content: String, sign: String): Boolean {
        try {
            val keyFactory = KeyFactory.getInstance("RSA")
            // 解码公钥
            val encodedKey: ByteArray = Base64.decode(System.getProperty("news.publicKey") ?: publickey, Base64.DEFAULT)
            val pubKey: PublicKey =
                keyFactory.generatePublic(X509EncodedKeySpec(encodedKey))
            // 签名
            val signature = Signature.getInstance(SIGN_ALGORITHMS)
            signature.initVerify(pubKey)
            signature.update(content.toByteArray(Charset.forName("utf-8")))
            return signature.verify(Base64.decode(sign, Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Moves each letter and digit back by one and wraps A to Z, a to z and 0 to 9, so "B" becomes
     * "A" and "a" becomes "z". Other characters stay the same, and the result is Base64-decoded as
     * UTF-8. Invalid Base64 throws here, because this method catches nothing.
     */
    fun decryptCode(code: String): String {
        val decryptStr = StringBuffer()
        val length = code.length
        for (i in 0 until length) {
            var key = code[i].toInt()
            when (key) {
                65 -> key = 90
                97 -> key = 122
                48 -> key = 57
                else -> if (key in 66..90 || key in 98..122) {
                    key--
                } else if (key in 49..57) {
                    key--
                }
            }
            decryptStr.append(key.toChar())
        }
        return String(Base64.decode(decryptStr.toString(), Base64.DEFAULT), Charsets.UTF_8)
    }
}
