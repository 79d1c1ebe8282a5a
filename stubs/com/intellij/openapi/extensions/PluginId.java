/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.extensions;

public final class PluginId {
    private final String id;

    private PluginId(String id) {
        this.id = id;
    }

    public static PluginId getId(String id) {
        // A new instance each call; IntelliJ shares them.
        return new PluginId(id);
    }

    public String getIdString() {
        return id;
    }
}
