/*
 * Opens the export dialog for whatever files or folders are selected when the action fires. With
 * nothing selected, it posts a warning notification through NotificationHelper and stops.
 */
package com.xf.export.action

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.vfs.VirtualFile
import com.xf.export.helper.NotificationHelper
import com.xf.export.ui.FastExportUI
import java.awt.Dimension

/**
 *  主操作动作
 */
class ExportAction : AnAction() {
    override fun actionPerformed(anActionEvent: AnActionEvent) { // 获取当前选中的文件或文件夹
        val files: Array<VirtualFile>? =
            anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)
        // A null array and an empty one both count as no selection, so the dialog is never built
        // without files.
        if (files == null || files.isEmpty()) {
            NotificationHelper.showWarn(anActionEvent.project,"未选中任何需要导出的文件或文件夹")
            return
        }
        val dialog = FastExportUI(anActionEvent, files)
        dialog.title="快速导出"
        val dimension = Dimension(850, 500)
        dialog.size = dimension
        dialog.preferredSize = dimension
        dialog.minimumSize = dimension
        dialog.maximumSize = dimension
        dialog.isResizable = true
        // The dialog is non-modal, so setting isVisible returns at once and the IDE stays usable
        // while the dialog is open.
        dialog.isModal = false
        dialog.setLocationRelativeTo(null)
        dialog.isVisible = true
        dialog.requestFocus()
    }
}
