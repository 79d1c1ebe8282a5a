/*
 * Checks that performing the action on an empty temp project with nothing selected prints one
 * warning notice and opens no dialog.
 */
package com.xf.export

import com.intellij.openapi.project.Project
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ExportActionTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun `nothing selected gives a warning and no dialog`() {
        val notices = Ide.notices { Ide.perform(Project(dir)) }
        assertEquals("NOTIFICATION WARNING [idea-export-web] 未选中任何需要导出的文件或文件夹", notices)
        assertNull(Ide.dialog())
    }
}
