/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.compiler;

public interface CompileStatusNotification {
    void finished(boolean aborted, int errors, int warnings, CompileContext compileContext);
}
