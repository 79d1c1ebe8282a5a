/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public class CompileContext {
    /** Null when the module has no build output. */
    public VirtualFile getModuleOutputDirectory(Module module) {
        return LocalFileSystem.getInstance().findFileByPath(module.getOutputDir().getPath());
    }
}
