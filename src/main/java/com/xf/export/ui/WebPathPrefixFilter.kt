package com.xf.export.ui

/**
 * Throws NullPointerException when prefix is null; a match means path starts with prefix.
 */
class WebPathPrefixFilter(private val path: String) : (String?) -> Boolean {
    override fun invoke(prefix: String?): Boolean = path.startsWith(prefix!!)

}
