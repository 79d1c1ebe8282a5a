/*
 * Maps each File to its absolute path, resolving relative paths against the working directory.
 */
package com.xf.export.ui

import java.io.File

object LocalChildPathMapper : (File) -> String {
    override fun invoke(obj: File): String = obj.absolutePath
}
