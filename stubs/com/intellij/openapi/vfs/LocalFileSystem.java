/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.vfs;

import java.io.File;

public class LocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    /** Null when nothing is there. */
    public VirtualFile findFileByPath(String path) {
        File file = new File(path);
        // A new object on every call.
        return file.exists() ? new VirtualFile(file) : null;
    }
}
