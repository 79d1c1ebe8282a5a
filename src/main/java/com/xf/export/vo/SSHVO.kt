/*
 * Stores remote connection settings (host, port, user, password) plus script and output paths as
 * nullable strings for IntelliJ XML persistence; the port is kept as text too.
 */
package com.xf.export.vo

import com.intellij.util.xmlb.annotations.Property
import com.intellij.util.xmlb.annotations.Tag

import java.io.Serializable

@Tag
class SSHVO : Serializable {

    /**
     * Every field starts null, so readers must handle settings that were never saved.
     */
    @Property(surroundWithTag = true)
    var key: String? = null
    //构建的脚本
    @Property(surroundWithTag = true)
    var bashPath: String? = null
    //输出文件夹
    @Property(surroundWithTag = true)
    var outPath: String? = null

    //用户名
    @Property(surroundWithTag = true)
    var user: String? = null
    //密码
    @Property(surroundWithTag = true)
    var password: String? = null
    //主机名
    @Property(surroundWithTag = true)
    var host: String? = null
    //主机端口号
    @Property(surroundWithTag = true)
    var port: String? = null
}
