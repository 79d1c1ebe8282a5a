/*
 * Checks that the export dialog fills itself from the project's Config and writes back to it on
 * close. Each test puts index.html in a temp project, sets Config values and opens the dialog on
 * that file with Ide.open. It then reads, types and clicks dialog fields by their declared names,
 * on the event thread, through the Ide helpers. Closing the dialog, by Cancel or by the window's
 * close event, is what stores the typed values. The last test closes the project and opens a new
 * Project on the same folder to check that the settings come back from disk.
 */
package com.xf.export

import com.intellij.idea.Main
import com.intellij.openapi.project.Project
import com.xf.export.Ide.component
import com.xf.export.Ide.click
import com.xf.export.Ide.onEdt
import com.xf.export.Ide.text
import com.xf.export.Ide.type
import com.xf.export.config.Config
import com.xf.export.ui.FastExportUI
import com.xf.export.vo.RecentPathVO
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Dimension
import java.awt.Window
import java.awt.event.FocusEvent
import java.awt.event.WindowEvent
import java.io.File
import java.util.Base64
import javax.swing.JComboBox
import javax.swing.JDialog
import javax.swing.JFileChooser

class DialogTest {
    @TempDir
    lateinit var dir: File
    private lateinit var project: Project
    private lateinit var config: Config

    @BeforeEach
    fun project() {
        // The file must exist, because Main.perform drops selected paths it can't find, and an
        // empty selection opens no dialog.
        Ide.write(dir, "src/main/webapp/index.html", "<p>index</p>")
        project = Project(dir)
        config = Config.getInstance(project)
    }

    @AfterEach
    fun close() = onEdt { Window.getWindows().forEach { it.dispose() } }

    /**
     * The second value falls by one for each path: recent("/a", "/b") gives "/a" with 100 and "/b"
     * with 99.
     */
    private fun recent(vararg paths: String) = paths.mapIndexed { i, path -> RecentPathVO.getInstance(path, 100L - i) }.toMutableList()

    /**
     * Kotlin's toByteArray uses UTF-8, so "密码" is encoded from its UTF-8 bytes.
     */
    private fun base64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

    private fun FastExportUI.recentPaths() = onEdt {
        val combo = component<JComboBox<RecentPathVO>>("historyCombo")
        (0 until combo.itemCount).map { combo.getItemAt(it).path }
    }

    @Test
    fun `the dialog opens filled from the saved config`() {
        config.data = recent("/srv/new", "/srv/old")
        // The password is stored base64-encoded, and the dialog shows it decoded as "密码".
        config.ssh.apply { host = "h"; port = "2222"; user = "u"; outPath = "/remote"; bashPath = "/build.sh"; password = base64("密码") }
        config.es6ToEs5.apply { rootPath = "/es6"; fileRootPath = "/es6/src" }
        val ui = Ide.open(project, "src/main/webapp/index.html")
        assertEquals("快速导出", ui.title)
        assertEquals(Dimension(850, 500), ui.size)
        assertFalse(ui.isModal)
        assertEquals(listOf("/srv/new", "/srv/old"), ui.recentPaths())
        // The first saved path is the one selected in the combo and copied into tomcatWebPath.
        assertEquals("/srv/new", onEdt { (ui.component<JComboBox<RecentPathVO>>("historyCombo").selectedItem as RecentPathVO).path })
        assertEquals("/srv/new", ui.text("tomcatWebPath"))
        assertEquals(listOf("h", "2222", "u", "/remote", "/build.sh", "密码", "/es6", "/es6/src"),
            listOf("sshHostText", "sshPortText", "sshUserText", "sshPathText", "sshBashPath", "sshPasswordText",
                "es6Toes5RootPathText", "es6Toes5SrcFileRootPathText").map { ui.text(it) })
    }

    @Test
    fun `a typed, picked or browsed path is shown and tops the recent list once`() {
        val last = File(dir, "webapps/old").apply { mkdirs() }
        val chosen = File(dir, "webapps/ROOT").apply { mkdirs() }
        config.data = recent(last.path, "/b", "/c")
        val ui = Ide.open(project, "src/main/webapp/index.html")

        ui.type("tomcatWebPath", "/b")
        // Setting the text fires no focus event, so every focus listener is called by hand, as if
        // the user had left the field.
        onEdt { ui.component<java.awt.Component>("tomcatWebPath").let { field -> field.focusListeners.forEach { it.focusLost(FocusEvent(field, FocusEvent.FOCUS_LOST)) } } }
        Main.waitIdle()
        // "/b" was second and moves to the top with no duplicate: [old, /b, /c] becomes [/b, old,
        // /c].
        assertEquals(listOf("/b", last.path, "/c"), ui.recentPaths())

        // Index 2 is "/c". The last check shows that picking it fills the field but leaves it
        // fourth in the list.
        onEdt { ui.component<JComboBox<RecentPathVO>>("historyCombo").selectedIndex = 2 }
        Main.waitIdle()
        assertEquals("/c", ui.text("tomcatWebPath"))

        // invokeLater, not onEdt, because the modal chooser would block the call until it closed.
        // The loop polls every 100 ms for a showing dialog that holds a JFileChooser.
        javax.swing.SwingUtilities.invokeLater { ui.component<javax.swing.JButton>("chooseTomcatWebPath").doClick() }
        var chooser: JFileChooser? = null
        while (chooser == null) {
            Thread.sleep(100)
            chooser = onEdt { Window.getWindows().filterIsInstance<JDialog>().filter { it.isShowing }
                .firstNotNullOfOrNull { it.contentPane.components.filterIsInstance<JFileChooser>().firstOrNull() } }
        }
        // The chooser starts in last, the only recent path here that exists as a folder; "/b" and
        // "/c" do not exist.
        assertEquals(last, chooser.currentDirectory)
        // approveSelection closes the modal chooser, so the button's handler can go on and use the
        // file.
        onEdt { chooser.selectedFile = chosen; chooser.approveSelection() }
        Main.waitIdle()
        // The field holds the canonical path, which can differ from chosen.path when the temp
        // folder is reached through a link.
        assertEquals(chosen.canonicalPath, ui.text("tomcatWebPath"))
        assertEquals(listOf(chosen.canonicalPath, "/b", last.path, "/c"), ui.recentPaths())
    }

    @Test
    fun `closing saves the path newest first once, at most 50, and the filled fields only`() {
        // Fifty paths, "/p50" first down to "/p1" last, so the list is already full.
        config.data = recent(*(50 downTo 1).map { "/p$it" }.toTypedArray())
        config.ssh.apply { host = "old-host"; port = "22" }
        var ui = Ide.open(project, "src/main/webapp/index.html")
        ui.type("tomcatWebPath", "/p10")
        // An empty field must not overwrite the saved "old-host".
        ui.type("sshHostText", "")
        ui.type("sshPortText", "2222")
        ui.type("sshPasswordText", "密码")
        ui.click("buttonCancel")
        // "/p10" moves from 41st to first, and the size stays 50 with no second copy.
        assertEquals(listOf("/p10", "/p50", "/p49"), config.data.take(3).map { it.path })
        assertEquals(50, config.data.size)
        assertEquals(1, config.data.count { it.path == "/p10" })
        // The port and the typed password are saved, the password as base64. The emptied host
        // keeps its old value.
        assertEquals(listOf("old-host", "2222", base64("密码")), listOf(config.ssh.host, config.ssh.port, config.ssh.password))

        ui = Ide.open(project, "src/main/webapp/index.html")
        ui.type("tomcatWebPath", "/new")
        // The close event saves just as Cancel does, and waitIdle lets its handling finish before
        // the checks.
        onEdt { ui.dispatchEvent(WindowEvent(ui, WindowEvent.WINDOW_CLOSING)) }
        Main.waitIdle()
        assertFalse(ui.isShowing)
        assertEquals(listOf("/new", "/p10", "/p50"), config.data.take(3).map { it.path })
        assertEquals(50, config.data.size)
        // "/new" is a 51st path, so "/p1", the last, is dropped to keep 50.
        assertFalse(config.data.any { it.path == "/p1" })
    }

    @Test
    fun `the settings come back when the project is opened again`() {
        config.data = recent(*(50 downTo 1).map { "/p$it" }.toTypedArray())
        val ui = Ide.open(project, "src/main/webapp/index.html")
        ui.type("tomcatWebPath", "/srv/app")
        ui.type("sshHostText", "host")
        ui.type("sshPasswordText", "pw")
        ui.click("buttonCancel")
        // Closing the project writes the config file under .idea. A new Project on the same folder
        // must then read it back.
        project.close()
        assertTrue(File(dir, ".idea/idea-export-web-config.xml").isFile)

        val again = Ide.open(Project(dir), "src/main/webapp/index.html")
        // "/srv/app" tops the list and "/p50" follows it, with the list cut back to 50.
        assertEquals(listOf("/srv/app", "/p50"), again.recentPaths().take(2))
        assertEquals(50, again.recentPaths().size)
        assertEquals(listOf("/srv/app", "host", "pw"), listOf("tomcatWebPath", "sshHostText", "sshPasswordText").map { again.text(it) })
    }
}
