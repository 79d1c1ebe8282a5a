/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.module;

import java.io.File;

/** A folder holding "src"; its build output is out/production/&lt;module&gt; of the project. */
public class Module {
    private final File dir;
    private final File outputDir;

    public Module(File dir, File projectDir) {
        this.dir = dir;
        this.outputDir = new File(projectDir, "out/production/" + dir.getName());
    }

    public String getName() {
        return dir.getName();
    }

    public File getDir() {
        return dir;
    }

    public File getOutputDir() {
        return outputDir;
    }

    /** src/main/java and src/main/resources where they exist, else src. */
    public File[] getSourceDirs() {
        File java = new File(dir, "src/main/java");
        File resources = new File(dir, "src/main/resources");
        if (!java.isDirectory() && !resources.isDirectory()) {
            return new File[]{new File(dir, "src")};
        }
        return java.isDirectory() && resources.isDirectory() ? new File[]{java, resources}
                : new File[]{java.isDirectory() ? java : resources};
    }
}
