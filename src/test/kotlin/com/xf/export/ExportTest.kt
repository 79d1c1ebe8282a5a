/*
 * Runs whole exports from the dialog into a Tomcat webapp folder outside a temp "demo" project.
 * The project holds a class with inner and anonymous classes, a resource, two web files and a doc.
 * export() opens the dialog on paths relative to demo and types the webapp path. It then applies a
 * fill block for ES6 conversion or SSH upload, presses Export and waits inside Ide.notices for all
 * started work. It returns the NOTIFICATION lines printed meanwhile. Results are checked as sorted
 * relative file lists under the webapp folder or under the root of a local SSH server.
 */
package com.xf.export

import com.intellij.openapi.project.Project
import com.xf.export.Ide.click
import com.xf.export.Ide.component
import com.xf.export.Ide.onEdt
import com.xf.export.Ide.type
import com.xf.export.ui.FastExportUI
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Window
import javax.swing.AbstractButton
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory
import org.apache.sshd.scp.server.ScpCommandFactory
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.password.PasswordAuthenticator
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import java.io.File
import java.nio.file.Files

class ExportTest {
    @TempDir
    lateinit var dir: File
    private lateinit var webapp: File

    @BeforeEach
    fun project() {
        // The target lies outside demo, so tests can check webapp.exists() to show that nothing
        // was written.
        webapp = File(dir, "tomcat/webapps/demo")
        // A gives four class files: A, A$B, A$B$C and A$1 for the anonymous Runnable.
        Ide.write(dir, "demo/src/main/java/com/demo/A.java", """
            package com.demo;
            public class A {
                class B { class C { } }
                Runnable task = new Runnable() { public void run() { } };
            }
            """.trimIndent())
        Ide.write(dir, "demo/src/main/resources/com/demo/app.properties", "name=demo")
        Ide.write(dir, "demo/src/main/webapp/index.html", "<p>index</p>")
        Ide.write(dir, "demo/src/main/webapp/js/app.js", "let x = () => 1;")
        // docs is in no source, resource or web folder, so it is used for the refusal test.
        Ide.write(dir, "demo/docs/readme.txt", "docs")
    }

    @AfterEach
    fun close() = onEdt { Window.getWindows().forEach { it.dispose() } }

    /** Opens the dialog on the paths, fills it, presses Export and runs [meanwhile]; returns the notices once all is done. */
    private fun export(vararg paths: String, meanwhile: () -> Unit = {}, fill: FastExportUI.() -> Unit = {}) = Ide.notices {
        // The project base is demo, so every path given is resolved against demo, and an absolute
        // path is kept as it is.
        val ui = Ide.open(Project(File(dir, "demo")), *paths)
        ui.type("tomcatWebPath", webapp.path)
        ui.fill()
        // The click does not wait for the work. Ide.notices waits afterwards with Main.waitIdle.
        onEdt { ui.component<AbstractButton>("buttonExport").doClick() }
        // meanwhile runs before that wait, so it sees the export while it is still running.
        meanwhile()
    }

    /**
     * Sorted as strings: "A$1.class" comes before "A$B$C.class" because '1' < 'B', and
     * "A$B$C.class" before "A$B.class" because '$' < '.'.
     */
    private fun files(root: File) = root.walk().filter { it.isFile }.map { it.relativeTo(root).path }.sorted().toList()

    private fun exported() = files(webapp)

    @Test
    fun `resources go to WEB-INF classes and web files to the same path, in every module`() {
        // A module folder named like a web folder holds web files only in its web folder
        Ide.write(dir, "demo/legacy-webapp/src/com/old/beans.xml", "<beans/>")
        Ide.write(dir, "demo/legacy-webapp/WebRoot/page.jsp", "<%= 1 %>")
        // build.xml lies outside both folders and must not appear in the result.
        Ide.write(dir, "demo/legacy-webapp/build.xml", "<project/>")
        val notices = export("src/main/resources", "src/main/webapp", "legacy-webapp")
        assertEquals(listOf("WEB-INF/classes/com/demo/app.properties", "WEB-INF/classes/com/old/beans.xml",
            "index.html", "js/app.js", "page.jsp"), exported())
        // Five files: app.properties, beans.xml, index.html, app.js and page.jsp.
        assertTrue(notices.contains("(选中的源码总数量：5个)"), notices)
        assertTrue(notices.contains("导出成功：5个，导出失败：0个"), notices)
        // The Notification stub prints a link action as [text -> url], so the last notice ends
        // with a link to the webapp folder.
        assertTrue(notices.endsWith("[打开导出的根路径 -> file://${webapp.path}]"), notices)
        // Exporting these selections leaves no demo/out folder behind.
        assertFalse(File(dir, "demo/out").exists())
    }

    @Test
    fun `java is built first and each class goes with its inner and anonymous classes`() {
        // Selecting src/main/java exports the built classes: A with its three nested class files,
        // plus the resource, for five in all.
        val notices = export("src/main/java", "src/main/resources/com/demo/app.properties")
        assertEquals(listOf("A$1.class", "A\$B\$C.class", "A\$B.class", "A.class", "app.properties").map { "WEB-INF/classes/com/demo/$it" },
            exported())
        assertTrue(notices.contains("导出成功：5个"), notices)
    }

    @Test
    fun `a build with errors exports nothing`() {
        // Bad.java is not selected, but the module build still compiles it.
        Ide.write(dir, "demo/src/main/java/com/demo/Bad.java", "package com.demo; class Bad { int x = ; }")
        val notices = export("src/main/java/com/demo/A.java", "src/main/webapp/index.html")
        assertEquals("NOTIFICATION ERROR [idea-export-web] 代码编译时发生错误！", notices)
        // The build error stops the export before index.html is copied too.
        assertFalse(webapp.exists())
    }

    /** Turns ES6 on, with a conversion root holding the test's gulpfile and gulp, and a file root holding an old file. */
    private fun es6(): FastExportUI.() -> Unit {
        val root = File(dir, "es6")
        // The relative path resolves against the working directory, which must be the project root
        // for src/test/gulp to be found.
        File("src/test/gulp/gulpfile.js").copyTo(File(root, "gulpfile.js"))
        // node_modules is linked rather than copied, so the file system must allow symbolic links.
        Files.createSymbolicLink(File(root, "node_modules").toPath(), File("src/test/gulp/node_modules").absoluteFile.toPath())
        // stale.js must be gone after the conversion, which shows the file root is emptied first.
        Ide.write(root, "src/old/stale.js", "let old = 1;")
        // The block types both roots and turns conversion on; export runs it on the opened dialog.
        return { type("es6Toes5RootPathText", root.path); type("es6Toes5SrcFileRootPathText", "$root/src"); click("es6Toes5RadioYesBtn") }
    }

    @Test
    fun `js files are converted by gulp in a fresh file root, then exported with their maps`() {
        // The event thread is free while gulp runs
        val notices = export("src/main/webapp", meanwhile = { onEdt { }; assertFalse(File(webapp, "js").exists()) }, fill = es6())
        assertEquals(listOf("index.html", "js/app.js", "js/app.js.map"), exported())
        // Only the first line is compared: let became var and the arrow function stayed.
        assertEquals("var x = () => 1;", File(webapp, "js/app.js").readLines().first())
        assertFalse(File(dir, "es6/src/old").exists())
        assertTrue(notices.contains("导出成功：3个"), notices)
    }

    @Test
    fun `a failed conversion exports nothing`() {
        Ide.write(dir, "demo/src/main/webapp/js/bad.js", "let = ;")
        // One file that does not parse stops the whole export, index.html included.
        assertEquals("NOTIFICATION ERROR [idea-export-web] ES6转ES5转换失败", export("src/main/webapp", fill = es6()))
        assertFalse(webapp.exists())
    }

    /** A real SSH server on 127.0.0.1 at a free port: password login, SCP, its files under root. */
    private fun sshServer(root: File) = SshServer.setUpDefaultServer().apply {
        host = "127.0.0.1"
        // The host key is generated into a file in the temp folder.
        keyPairProvider = SimpleGeneratorHostKeyProvider(File(dir, "host.key").toPath())
        // Only user deploy with password 秘密 logs in, so ssh(port, "wrong") fails.
        passwordAuthenticator = PasswordAuthenticator { user, password, _ -> user == "deploy" && password == "秘密" }
        commandFactory = ScpCommandFactory()
        // Remote paths resolve under root, so "/upload" lands in root/upload.
        fileSystemFactory = VirtualFileSystemFactory(root.toPath())
        start()
    }

    /**
     * Fills all six SSH fields, with the server's port as text, and turns upload on.
     */
    private fun ssh(port: Int, password: String): FastExportUI.() -> Unit = {
        mapOf("sshHostText" to "127.0.0.1", "sshPortText" to "$port", "sshUserText" to "deploy", "sshPasswordText" to password,
            "sshPathText" to "/upload", "sshBashPath" to "/build.sh").forEach { (field, text) -> type(field, text) }
        click("sshExportYesBtn")
    }

    @Test
    fun `the exported tree is uploaded by SCP from a fresh temp folder into the remote path`() {
        val upload = File(dir, "remote/upload").apply { mkdirs() }
        // A leftover file in the home temp folder must not reach the server, which shows the
        // upload copies from a fresh folder.
        Ide.write(File(System.getProperty("user.home")), "ssh_temp_path/old.txt", "old")
        // use stops the server only after export returns, and export has waited for the upload.
        val notices = sshServer(upload.parentFile).use { export("src/main/webapp", "src/main/resources", fill = ssh(it.port, "秘密")) }
        assertEquals(exported(), files(upload))
        // ES6 is off, so the file arrives unchanged.
        assertEquals("let x = () => 1;", File(upload, "js/app.js").readText())
        assertTrue(notices.contains("NOTIFICATION INFORMATION [上传SSH提示] 上传地址：host=127.0.0.1"), notices)
    }

    @Test
    fun `a failed login uploads nothing`() {
        val upload = File(dir, "remote/upload").apply { mkdirs() }
        val notices = sshServer(upload.parentFile).use { export("src/main/webapp", fill = ssh(it.port, "wrong")) }
        // The local export still happens; only the upload is left out.
        assertEquals(listOf("index.html", "js/app.js"), exported())
        assertEquals(0, upload.list()!!.size)
        // No upload notice is printed after a failed login.
        assertFalse(notices.contains("上传SSH提示"), notices)
    }

    @Test
    fun `what can't be exported is refused`() {
        Ide.write(dir, "demo/src/main/resources-dev/dev.properties", "name=dev")
        // Neither a doc file nor resources-dev is taken for export, so the dialog refuses with an
        // error.
        assertEquals("NOTIFICATION ERROR [idea-export-web] 请先选中要导出的文件或文件夹！", export("docs/readme.txt", "src/main/resources-dev"))
        // The dialog stays open after the refusal, so it must be closed before the next export
        // opens its own.
        assertTrue(Ide.dialog()!!.isShowing)
        close()

        val outside = Ide.write(dir, "elsewhere/x.txt", "x")
        val notices = export(outside.path, "src/main/webapp/index.html")
        // A path outside every module gets a warning while the other paths still export.
        assertTrue(notices.startsWith("NOTIFICATION WARNING [idea-export-web] ${outside.path}没有找到对应的模块"), notices)
        assertEquals(listOf("index.html"), exported())
        // Emptied so that the last check can show the two refused exports wrote nothing.
        webapp.deleteRecursively()

        // Four of the six SSH fields are filled, and that is refused as incomplete.
        assertEquals("NOTIFICATION ERROR [idea-export-web] 请先填写完整SSH的配置！", export("src/main/webapp") {
            listOf("sshHostText", "sshPortText", "sshUserText", "sshPathText").forEach { type(it, "x") }
            click("sshExportYesBtn")
        })
        close()
        // A conversion root with no file root is refused.
        assertEquals("NOTIFICATION ERROR [idea-export-web] 请先填写完整ES6转ES5的配置！", export("src/main/webapp") {
            type("es6Toes5RootPathText", dir.path)
            click("es6Toes5RadioYesBtn")
        })
        assertFalse(webapp.exists())
    }
}
