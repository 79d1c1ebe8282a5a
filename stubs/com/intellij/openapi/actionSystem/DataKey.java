/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
    /**
     * Unlike the platform, each call makes a new key.
     */
    public static <T> DataKey<T> create(String name) {
        return new DataKey<>();
    }
}
