package com.xf.export.ui

import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

class ExportFileContainsFilter(private val exportFile: VirtualFile) : (VirtualFile) -> Boolean {

    override fun invoke(virtualFile: VirtualFile): Boolean {
        // True when virtualFile is exportFile or a folder holding it, compared by whole path names.
        return VfsUtilCore.isAncestor(virtualFile, exportFile, false)
    }
}
