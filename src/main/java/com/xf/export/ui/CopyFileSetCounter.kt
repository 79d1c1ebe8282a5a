/*
 * Gives a set's size as a Long; a null set throws NullPointerException.
 */
package com.xf.export.ui

import com.intellij.openapi.vfs.VirtualFile

object CopyFileSetCounter : (Set<VirtualFile>?) -> Long {
    override fun invoke(obj: Set<VirtualFile>?): Long = (obj?.size?.toLong())!!
}
