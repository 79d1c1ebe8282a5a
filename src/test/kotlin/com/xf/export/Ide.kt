package com.xf.export

import com.intellij.idea.Main
import com.intellij.openapi.project.Project
import java.awt.Window
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import javax.swing.SwingUtilities

/** Drives the plug-in through the start, as the IDE joins it. */
object Ide {
    /** Performs the action on the paths, waits until its work is done, and returns the notices shown meanwhile. */
    fun notices(block: () -> Unit): String {
        val out = System.out
        val buffer = ByteArrayOutputStream()
        System.setOut(PrintStream(buffer, true, "UTF-8"))
        try {
            block()
            Main.waitIdle()
        } finally {
            System.setOut(out)
        }
        return buffer.toString("UTF-8").lines().filter { it.startsWith("NOTIFICATION") }.joinToString("\n")
    }

    fun perform(project: Project, vararg paths: String) = Main.perform(project, *paths)

    fun dialog(): Window? = Window.getWindows().firstOrNull { it.isShowing }

    fun <T> onEdt(block: () -> T): T {
        var result: T? = null
        SwingUtilities.invokeAndWait { result = block() }
        return result as T
    }

    fun write(dir: File, path: String, text: String): File =
        File(dir, path).also { it.parentFile.mkdirs(); it.writeText(text) }
}
