/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/** A link that opens url. */
public class BrowseNotificationAction extends AnAction {
    private final String text;
    private final String url;

    public BrowseNotificationAction(String text, String url) {
        this.text = text;
        this.url = url;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        try {
            Desktop.getDesktop().browse(URI.create(url));
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public String toString() {
        return text + " -> " + url;
    }
}
