/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.List;

/** Shown as one line on standard output: type, title, content and its links. */
public class Notification {
    private final String content;
    private final NotificationType type;
    private final List<AnAction> actions = new ArrayList<>();
    private String title;

    Notification(String content, NotificationType type) {
        this.content = content;
        this.type = type;
    }

    public Notification setTitle(String title) {
        this.title = title;
        return this;
    }

    public Notification addAction(AnAction action) {
        actions.add(action);
        return this;
    }

    /**
     * This prints to standard output where the IDE shows a balloon.
     */
    public void notify(Project project) {
        StringBuilder line = new StringBuilder("NOTIFICATION " + type + " [" + title + "] " + content);
        actions.forEach(action -> line.append(" [").append(action).append("]"));
        System.out.println(line.toString().replace('\n', ' '));
    }
}
