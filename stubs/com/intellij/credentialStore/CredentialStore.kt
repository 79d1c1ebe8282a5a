/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.credentialStore

import java.nio.CharBuffer
import java.nio.charset.StandardCharsets

/** The UTF-8 bytes of the chars; the chars are cleared. */
fun CharArray.toByteArrayAndClear(): ByteArray {
    val buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(this))
    fill('\u0000')
    return ByteArray(buffer.remaining()).also { buffer.get(it) }
}
