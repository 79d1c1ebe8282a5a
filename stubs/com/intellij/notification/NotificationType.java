/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.notification;

public enum NotificationType {
    INFORMATION, WARNING, ERROR
}
