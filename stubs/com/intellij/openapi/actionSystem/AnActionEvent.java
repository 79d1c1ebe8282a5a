/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** The event of an action performed in the project view on the selected files. */
public class AnActionEvent {
    private final Project project;
    private final VirtualFile[] selection;

    public AnActionEvent(Project project, VirtualFile[] selection) {
        this.project = project;
        this.selection = selection;
    }

    public Project getProject() {
        return project;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(DataKey<T> key) {
        // Any other key gives null in this stub.
        return key == CommonDataKeys.VIRTUAL_FILE_ARRAY && selection.length > 0 ? (T) selection : null;
    }
}
