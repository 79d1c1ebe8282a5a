/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.notification;

import com.intellij.openapi.extensions.PluginId;

public class NotificationGroup {
    private final String title;

    private NotificationGroup(String title) {
        this.title = title;
    }

    /**
     * Only the title is kept here; every other argument is ignored, unlike the IDE's group.
     */
    public static NotificationGroup create(String id, NotificationDisplayType type, boolean isLogByDefault,
                                           String toolWindowId, String title, PluginId pluginId) {
        return new NotificationGroup(title);
    }

    public Notification createNotification(String content, NotificationType type) {
        Notification notification = new Notification(content, type);
        notification.setTitle(title);
        return notification;
    }
}
