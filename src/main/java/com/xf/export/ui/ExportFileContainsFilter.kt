package com.xf.export.ui

import com.intellij.openapi.vfs.VirtualFile

class ExportFileContainsFilter(private val exportFile: VirtualFile) : (VirtualFile) -> Boolean {

    override fun invoke(virtualFile: VirtualFile): Boolean {
        // Plain substring test on URLs, so any URL inside exportFile's URL counts.
        return exportFile.url.contains(virtualFile.url)
    }
}
