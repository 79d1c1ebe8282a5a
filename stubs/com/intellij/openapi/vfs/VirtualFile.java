/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.vfs;

import java.io.File;
import java.util.Arrays;

/** A local file; its url is "file://" and its path. */
public class VirtualFile {
    private final File file;

    VirtualFile(File file) {
        this.file = file.getAbsoluteFile();
    }

    /**
     * This path uses the platform's separator, so on Windows it has backslashes, unlike IntelliJ's
     * VirtualFile, whose paths always use '/'.
     */
    public String getPath() {
        return file.getPath();
    }

    public String getCanonicalPath() {
        return getPath();
    }

    public String getUrl() {
        return "file://" + getPath();
    }

    public String getName() {
        return file.getName();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean exists() {
        return file.exists();
    }

    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new VirtualFile(parent);
    }

    public VirtualFile[] getChildren() {
        File[] children = file.listFiles();
        if (children == null) {
            return new VirtualFile[0];
        }
        Arrays.sort(children);
        return Arrays.stream(children).map(VirtualFile::new).toArray(VirtualFile[]::new);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VirtualFile && ((VirtualFile) o).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
