/*
 * Keeps the plugin's saved settings (recent paths, SSH settings and ES6-to-ES5 options) as a
 * persistent state component stored in idea-export-web-config.xml. getState hands the live object
 * to the IDE for saving. loadState copies loaded values back into this same instance, and
 * getInstance returns it as a project service.
 */
package com.xf.export.config

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.util.xmlb.XmlSerializerUtil
import com.intellij.util.xmlb.annotations.Property
import com.intellij.util.xmlb.annotations.Tag
import com.intellij.util.xmlb.annotations.XCollection
import com.xf.export.vo.Es6ToEs5VO
import com.xf.export.vo.RecentPathVO
import com.xf.export.vo.SSHVO
import java.io.Serializable

/**
 * 导出插件的持久化配置
 */
@Tag
@State(name = "导出web配置文件", storages = [Storage("idea-export-web-config.xml")], reloadable = true)
class Config : Serializable, PersistentStateComponent<Config> {
    /**
     * Serialized as an XML collection, and starts empty when nothing has been saved.
     */
    @XCollection
    var data: MutableList<RecentPathVO> = ArrayList<RecentPathVO>()

    @Property(surroundWithTag = true)
    var ssh: SSHVO = SSHVO()

    //    为ES6转ES5配置
    @Property(surroundWithTag = true)
    var es6ToEs5: Es6ToEs5VO = Es6ToEs5VO()
    override fun getState(): Config {
        LOG.info("[idea配置保存]开始保存配置......将配置保存到xml文件[idea-export-web-config.xml]中去！")
        return this
    }

    override fun loadState(config: Config) {
        LOG.info("[idea配置加载]开始加载配置......从配置xml文件[idea-export-web-config.xml]将配置加载到当前实体config对象中......")
        // Copying into this instance, rather than replacing it, keeps references already handed
        // out by getInstance up to date.
        XmlSerializerUtil.copyBean<Config?>(config, this)
        LOG.info("[idea配置加载]开始加载配置......从配置xml文件[idea-export-web-config.xml]将配置加载到当前实体config对象中完成！")
    }

    companion object {
        val LOG: Logger = Logger.getInstance(Config::class.java)

        //    获取项目的配置
        fun getInstance(project: Project): Config {
            // Fetched from the project's services, so each project has its own Config.
            return project.getService(Config::class.java)
        }
    }
}
