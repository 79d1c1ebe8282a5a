/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.vfs;

import java.nio.file.Paths;

public class VfsUtilCore {
    public static void visitChildrenRecursively(VirtualFile file, VirtualFileVisitor<?> visitor) {
        if (visitor.visitFile(file) && file.isDirectory()) {
            for (VirtualFile child : file.getChildren()) {
                visitChildrenRecursively(child, visitor);
            }
        }
    }

    public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
        return Paths.get(file.getPath()).startsWith(Paths.get(ancestor.getPath())) && !(strict && ancestor.equals(file));
    }
}
