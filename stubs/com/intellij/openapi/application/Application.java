/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.application;

import javax.swing.SwingUtilities;

/** The application's event thread is the Swing event thread. */
public class Application {
    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
