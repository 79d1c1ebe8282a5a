/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.module;

import java.io.File;
import java.util.stream.Stream;

/** A folder holding "src"; its build output is out/production/&lt;module&gt; of the project. */
public class Module {
    private final File dir;
    private final File outputDir;

    public Module(File dir, File projectDir) {
        this.dir = dir;
        // The output path is fixed, not read from module settings.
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
        File[] roots = Stream.of("src/main/java", "src/main/resources").map(path -> new File(dir, path))
                .filter(File::isDirectory).toArray(File[]::new);
        return roots.length > 0 ? roots : new File[]{new File(dir, "src")};
    }
}
