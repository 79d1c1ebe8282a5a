/*
 * Shared constants: the plugin id and its display name, looked up once when the object is first
 * used. It also holds paths under the user's home directory for the desktop, the history file and
 * the SSH temp folder, plus the folder names treated as web roots.
 */
package com.xf.export.helper

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.PluginId
import java.nio.file.Paths

/**
 * 插件常量类
 */
object Constants {
    const val PLUGIN_ID_NAME: String = "com.xf.idea-export-web2-jdk17"
    const val SSH_EXPORT_TEMP_PATH: String = "ssh_temp_path"
    val PLUGIN_ID: PluginId
    val PLUGIN_NAME: String?
    const val CONFIG_FILE_NAME: String = "idea-export-web-history.txt"
    val USER_HOME_PATH = System.getProperty("user.home")
    val DESKTOP_PATH: String = Paths.get(USER_HOME_PATH, "Desktop").toString()
    val HISTORY_CONFIG_PATH = Paths.get(USER_HOME_PATH, CONFIG_FILE_NAME)

    //    SSH导出临时目录
    val SSH_TEMP_PATH = Paths.get(USER_HOME_PATH, SSH_EXPORT_TEMP_PATH)

    //    web目录名称
    val WEB_PATH: Set<String> = setOf("WebRoot", "webapp", "WebContent")

    init {
        //插件的id
        PLUGIN_ID = PluginId.getId(PLUGIN_ID_NAME)
        val plugin: IdeaPluginDescriptor? = PluginManagerCore.getPlugin(PLUGIN_ID)
        // Null when no installed plugin matches PLUGIN_ID_NAME, and callers that use it as a title
        // then get null.
        PLUGIN_NAME = plugin?.getName()
    }
}
