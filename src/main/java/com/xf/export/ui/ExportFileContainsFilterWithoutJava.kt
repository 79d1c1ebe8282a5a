package com.xf.export.ui

import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

class ExportFileContainsFilterWithoutJava(private val exportFile: VirtualFile) : (VirtualFile) -> Boolean {

    override fun invoke(virtualFile: VirtualFile): Boolean {
        // Same test as ExportFileContainsFilter; no extension check is made here.
        return VfsUtilCore.isAncestor(virtualFile, exportFile, false)
    }
}
