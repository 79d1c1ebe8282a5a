package com.xf.export.ui

import com.intellij.openapi.vfs.VirtualFile

class ExportFileContainsFilterWithoutJava(private val exportFile: VirtualFile) : (VirtualFile) -> Boolean {

    override fun invoke(virtualFile: VirtualFile): Boolean {
        // Same substring URL test as ExportFileContainsFilter; no extension check is made here.
        return exportFile.url.contains(virtualFile.url)
    }
}
