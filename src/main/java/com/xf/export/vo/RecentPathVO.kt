/*
 * Pairs a path with a timestamp for IntelliJ XML persistence; equality and hashing use only path,
 * so entries differing only in timestamp collapse into one in sets and maps.
 */
package com.xf.export.vo

import com.intellij.util.xmlb.annotations.Property
import com.intellij.util.xmlb.annotations.Tag

import java.io.Serializable
import java.util.Objects

@Tag
class RecentPathVO : Serializable {
    @Property(surroundWithTag = true)
    var path: String? = null

    @Property(surroundWithTag = true)
    var timestamp: Long? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that = other as RecentPathVO
        // A null path equals only another null path, which keeps this consistent with hashCode.
        return this.path.equals(that.path)
    }

    override fun hashCode(): Int {
        return Objects.hash(path)
    }

    override fun toString() = "$path"

    companion object {
        /**
         * Builds an entry whose timestamp is never null.
         */
        fun getInstance(path: String?, timestamp: Long): RecentPathVO {
            val recentPathVo = RecentPathVO()
            recentPathVo.path = path
            recentPathVo.timestamp = timestamp
            return recentPathVo
        }
    }
}
