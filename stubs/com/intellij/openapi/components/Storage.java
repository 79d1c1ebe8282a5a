/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Storage {
    /** The file name under the project's .idea folder. */
    String value();
}
