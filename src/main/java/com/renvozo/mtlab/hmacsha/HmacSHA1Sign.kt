/*
 * Builds a request token from two keys and a time; NO_WRAP keeps the Base64 part on one line, so
 * the token has no line break.
 */
package com.renvozo.mtlab.hmacsha

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** mtlab request signer: "accessKey:timestamp:base64(HmacSHA1(secretKey, accessKey + timestamp))". */
object HmacSHA1Sign {
    @JvmStatic
    fun getSignResult(accessKey: String, secretKey: String, netTime: Long): String {
        // A netTime of 0 or less falls back to the device clock in seconds; with netTime 100 and
        // key ak, the MAC covers ak100.
        val time = (if (netTime > 0) netTime else System.currentTimeMillis() / 1000).toString()
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secretKey.toByteArray(), "HmacSHA1"))
        val sign = Base64.encodeToString(mac.doFinal((accessKey + time).toByteArray()), Base64.NO_WRAP)
        return "$accessKey:$time:$sign"
    }
}
