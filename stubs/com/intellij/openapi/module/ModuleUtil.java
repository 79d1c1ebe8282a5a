/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Paths;

public class ModuleUtil {
    /** The innermost module holding the file, or null. */
    public static Module findModuleForFile(VirtualFile file, Project project) {
        Module found = null;
        // Matched by path prefix, not through IntelliJ's file index.
        for (Module module : project.getModules()) {
            if (Paths.get(file.getPath()).startsWith(module.getDir().toPath())
                    && (found == null || module.getDir().toPath().startsWith(found.getDir().toPath()))) {
                found = module;
            }
        }
        return found;
    }
}
