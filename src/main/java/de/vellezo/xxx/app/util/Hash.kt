package de.vellezo.xxx.app.util

import java.security.MessageDigest

/**
 * Lowercase hex of the SHA-256 digest of the UTF-8 bytes; login and registration send only this.
 */
fun String.sha256(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
