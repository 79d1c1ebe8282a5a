/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.util.system;

public enum OS {
    Windows, macOS, Linux, Other;

    public static final OS CURRENT = current(System.getProperty("os.name").toLowerCase());

    private static OS current(String name) {
        return name.startsWith("windows") ? Windows : name.startsWith("mac") ? macOS : name.startsWith("linux") ? Linux : Other;
    }
}
