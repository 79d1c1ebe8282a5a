/*
 * Returns the set's size as a Long; a null set throws NullPointerException.
 */
package com.xf.export.ui

import com.intellij.openapi.vfs.VirtualFile

object OnOkFileSetCounter : (Set<VirtualFile>?) -> Long {
    override fun invoke(set: Set<VirtualFile>?): Long = (set?.size?.toLong())!!
}
