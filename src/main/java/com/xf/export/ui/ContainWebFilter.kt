package com.xf.export.ui

/**
 * True when a folder named item occurs in path; a null item throws NullPointerException.
 */
class ContainWebFilter(private val path: String) : (String?) -> Boolean {
    override fun invoke(item: String?): Boolean = path.lastIndexOf("/" + item!! + "/") > -1
}
