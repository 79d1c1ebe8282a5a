/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.idea;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/**
 * The start, playing the IDE's part: opens the project folder (first argument), performs the plug-in's action on
 * the other arguments (paths in the project) as the selection, waits until its windows are closed and the work they
 * set going is done, then closes the project, which saves its state.
 */
public class Main {
    private static Set<Thread> threadsBefore = Set.of();

    public static void main(String[] args) throws Exception {
        Project project = new Project(new File(args[0]));
        perform(project, Arrays.copyOfRange(args, 1, args.length));
        waitIdle();
        while (Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing)) {
            Thread.sleep(200);
            waitIdle();
        }
        project.close();
        System.exit(0);
    }

    /** Performs the action that plugin.xml declares, on the event thread, with the given paths selected. */
    public static void perform(Project project, String... paths) throws Exception {
        threadsBefore = Thread.getAllStackTraces().keySet();
        VirtualFile[] files = Arrays.stream(paths).map(path -> new File(project.getBasePath()).toPath().resolve(path))
                .map(path -> LocalFileSystem.getInstance().findFileByPath(path.toString()))
                .filter(Objects::nonNull).toArray(VirtualFile[]::new);
        String actionClass = PluginManagerCore.getDescriptor().getActionClasses().get(0);
        AnAction action = (AnAction) Class.forName(actionClass).getConstructor().newInstance();
        EventQueue.invokeAndWait(() -> action.actionPerformed(new AnActionEvent(project, files)));
    }

    /** Returns when the event thread and the threads started since the action have nothing left to do. */
    public static void waitIdle() throws Exception {
        while (true) {
            EventQueue.invokeAndWait(() -> { });
            ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.MINUTES);
            Optional<Thread> busy = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> !t.isDaemon() && t != Thread.currentThread() && !threadsBefore.contains(t)
                            && !t.getName().startsWith("AWT-")).findAny();
            if (busy.isPresent()) {
                busy.get().join();
            } else if (Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null) {
                return;
            }
        }
    }
}
