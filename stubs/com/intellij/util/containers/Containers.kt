/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.util.containers

import java.util.stream.Stream

/** An empty stream for a null array. */
fun <T> Array<T>?.stream(): Stream<T> = if (this == null) Stream.empty() else Stream.of(*this)
