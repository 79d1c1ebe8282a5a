/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.ide.plugins;

import java.util.List;

/** What META-INF/plugin.xml declares. */
public class IdeaPluginDescriptor {
    private final String id;
    private final String name;
    private final List<String> actionClasses;
    private final List<String> projectServices;

    IdeaPluginDescriptor(String id, String name, List<String> actionClasses, List<String> projectServices) {
        this.id = id;
        this.name = name;
        this.actionClasses = actionClasses;
        this.projectServices = projectServices;
    }

    public String getPluginIdString() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getActionClasses() {
        return actionClasses;
    }

    public List<String> getProjectServices() {
        return projectServices;
    }
}
