/*
 * Yields a RecentPathVO's timestamp as a sort key, throwing NullPointerException when unset.
 */
package com.xf.export.ui

import com.xf.export.vo.RecentPathVO

object HistoryTimestampSelector : (RecentPathVO) -> Long {
    override fun invoke(obj: RecentPathVO): Long = obj.timestamp!!
}
