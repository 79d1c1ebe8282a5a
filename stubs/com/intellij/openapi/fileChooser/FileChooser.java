/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import javax.swing.JFileChooser;

public class FileChooser {
    /** A modal chooser starting at toSelect; null when nothing is chosen. */
    public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
        JFileChooser chooser = new JFileChooser(toSelect == null ? null : new File(toSelect.getPath()));
        chooser.setDialogTitle(descriptor.getTitle());
        chooser.setFileSelectionMode(!descriptor.isChooseFiles() ? JFileChooser.DIRECTORIES_ONLY
                : descriptor.isChooseFolders() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
        // The project is ignored, so the dialog has no parent window.
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return LocalFileSystem.getInstance().findFileByPath(chooser.getSelectedFile().getPath());
    }
}
