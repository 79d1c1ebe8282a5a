/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.vfs;

public abstract class VirtualFileVisitor<T> {
    /** False skips the children of a folder. */
    public boolean visitFile(VirtualFile file) {
        return true;
    }
}
