/*
 * Selects the RecentPathVO whose path equals the given path; an entry with a null path never
 * matches.
 */
package com.xf.export.ui

import com.intellij.openapi.util.text.StringUtil
import com.xf.export.vo.RecentPathVO

class HistoryPathEqualsFilter(private val path: String) : (RecentPathVO) -> Boolean {
    override fun invoke(item: RecentPathVO): Boolean = StringUtil.equals(item.path, path)
}
