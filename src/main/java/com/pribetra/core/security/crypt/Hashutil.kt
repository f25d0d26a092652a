/*
 * Hex-encodes message digests of strings, exposed as a sha256 extension that returns 64 lowercase
 * hex characters.
 */
package com.pribetra.core.security.crypt

import java.security.MessageDigest

private fun hashString(type: String, input: String): String {
    val bytes = MessageDigest
            .getInstance(type)
            .digest(input.toByteArray())
    val result = StringBuilder(bytes.size * 2)

    bytes.forEach {
        val i = it.toInt()
        // High nibble first, so byte 0xAB gives "a" then "b"; the mask also drops sign-extended
        // bits of negative bytes.
        result.append("0123456789abcdef"[i shr 4 and 0x0f])
        result.append("0123456789abcdef"[i and 0x0f])
    }

    return result.toString()
}

val String.sha256: String
    get() = hashString("SHA-256", this)
