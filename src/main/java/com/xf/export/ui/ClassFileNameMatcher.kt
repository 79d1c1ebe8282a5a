/*
 * Matches a path's last name against fileName, a literal $, digits and .class: Foo$3.class passes,
 * Foo$Bar.class does not.
 */
package com.xf.export.ui

import java.nio.file.Path
import java.util.regex.Pattern

class ClassFileNameMatcher(private val fileName: String) : (Path) -> Boolean {
    override fun invoke(entry: Path): Boolean {
        return Regex("^${Pattern.quote("${fileName}$")}\\d+\\.class$").matches(entry.fileName.toString())
    }
}
