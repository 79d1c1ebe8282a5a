package com.xf.export.ui

/**
 * Throws NullPointerException when prefix is null; a match means path lies in the folder prefix.
 */
class SourcePathPrefixFilter(private val path: String) : (String?) -> Boolean {
    override fun invoke(prefix: String?): Boolean = path.startsWith(prefix!! + "/")
}
