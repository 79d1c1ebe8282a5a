package com.xf.export

import com.intellij.idea.Main
import com.intellij.openapi.project.Project
import com.xf.export.ui.FastExportUI
import java.awt.Window
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import javax.swing.AbstractButton
import javax.swing.SwingUtilities
import javax.swing.text.JTextComponent

/** Drives the plug-in through the start, as the IDE joins it. */
object Ide {
    /** Performs the action on the paths, waits until its work is done, and returns the notices shown meanwhile. */
    fun notices(block: () -> Unit): String {
        val out = System.out
        val buffer = ByteArrayOutputStream()
        // Stub notifications print to standard output, so it is captured as UTF-8 with auto-flush.
        // The finally restores it even if the block throws.
        System.setOut(PrintStream(buffer, true, "UTF-8"))
        try {
            block()
            Main.waitIdle()
        } finally {
            System.setOut(out)
        }
        // Only NOTIFICATION lines are kept, so any other printed text does not break the
        // comparisons.
        return buffer.toString("UTF-8").lines().filter { it.startsWith("NOTIFICATION") }.joinToString("\n")
    }

    fun perform(project: Project, vararg paths: String) = Main.perform(project, *paths)

    fun dialog(): FastExportUI? = Window.getWindows().filterIsInstance<FastExportUI>().firstOrNull { it.isShowing }

    /** Performs the action on the paths and returns the dialog it opened, filled. */
    fun open(project: Project, vararg paths: String): FastExportUI {
        perform(project, *paths)
        Main.waitIdle()
        // This throws if the action opened no dialog.
        return dialog()!!
    }

    /** A component of the dialog, by the name the plug-in gives it. */
    fun <T> FastExportUI.component(name: String): T =
        FastExportUI::class.java.getDeclaredField(name).also { it.isAccessible = true }.get(this) as T

    fun FastExportUI.text(name: String): String = onEdt { component<JTextComponent>(name).text }

    fun FastExportUI.type(name: String, text: String) = onEdt { component<JTextComponent>(name).text = text }

    fun FastExportUI.click(name: String) {
        onEdt { component<AbstractButton>(name).doClick() }
        Main.waitIdle()
    }

    fun <T> onEdt(block: () -> T): T {
        var result: T? = null
        // invokeAndWait throws an Error when called on the event thread itself, so onEdt cannot be
        // nested.
        SwingUtilities.invokeAndWait { result = block() }
        return result as T
    }

    fun write(dir: File, path: String, text: String): File =
        File(dir, path).also { it.parentFile.mkdirs(); it.writeText(text) }
}
