/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import java.util.Arrays;
import java.util.Objects;

public class ModuleRootManager {
    private final Module module;

    private ModuleRootManager(Module module) {
        this.module = module;
    }

    public static ModuleRootManager getInstance(Module module) {
        return new ModuleRootManager(module);
    }

    /**
     * includingTests is ignored in this stub, unlike IntelliJ, where false leaves test source
     * roots out.
     */
    public VirtualFile[] getSourceRoots(boolean includingTests) {
        return Arrays.stream(module.getSourceDirs()).map(File::getPath)
                .map(LocalFileSystem.getInstance()::findFileByPath).filter(Objects::nonNull).toArray(VirtualFile[]::new);
    }

    public String[] getSourceRootUrls(boolean includingTests) {
        return Arrays.stream(getSourceRoots(includingTests)).map(VirtualFile::getUrl).toArray(String[]::new);
    }
}
