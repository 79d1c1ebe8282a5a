/*
 * Holds two path settings for IntelliJ XML serialization, each in its own tag, both defaulting to
 * empty strings.
 */
package com.xf.export.vo

import com.intellij.util.xmlb.annotations.Property
import com.intellij.util.xmlb.annotations.Tag

@Tag
class Es6ToEs5VO {
    @Property(surroundWithTag = true)
    var rootPath: String? = ""

    @Property(surroundWithTag = true)
    var fileRootPath: String? = ""
}
