/*
 * Posts IDE balloon notifications under one group tied to the plugin id. show builds a plain
 * notification and open adds one browse button. Both fall back to the plugin name when no title is
 * given, set the title and notify the given project. The showInfo, showWarn and showError
 * overloads only fix the notification type, and their shorter forms pass a null title so the
 * fallback applies.
 */
package com.xf.export.helper

import com.intellij.notification.BrowseNotificationAction
import com.intellij.notification.Notification
import com.intellij.notification.NotificationDisplayType
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts.NotificationContent

/**
 * idea提示类
 */
object NotificationHelper {
    /**
     * Created once when the object is first used, so it reads Constants at that moment; its title
     * is PLUGIN_NAME, which may be null.
     */
    val NOTIFICATION_GROUP: NotificationGroup = NotificationGroup.create(
    /* id = */Constants.PLUGIN_ID_NAME,
    /* displayType = */NotificationDisplayType.BALLOON, true, "",
        /* title = */Constants.PLUGIN_NAME,
        Constants.PLUGIN_ID,
    )

    /**
     * 不需要按钮跳转的标准提示通知方法：借助于NotificationGroup
     *
     * @param project     当前项目
     * @param content     提示内容
     * @param dialogTitle 提示的弹窗标题
     * @param type        提示的配置类型：信息，错误，警告这种
     * @return 展示弹窗组件
     */
    fun show(
        project: Project?, dialogTitle: String?, content: @NotificationContent String?, type: NotificationType?
    ): Notification {
        var dialogTitle = dialogTitle
        // For example, showWarn(project, "msg") arrives here with a null title and ends up titled
        // with the plugin name.
        if (dialogTitle == null) {
            dialogTitle = Constants.PLUGIN_NAME
        }
        // The !! means a null content or type throws a NullPointerException before anything is
        // shown.
        val notification: Notification = NOTIFICATION_GROUP.createNotification(content!!, type!!)
        notification.setTitle(dialogTitle)
        notification.notify(project)
        return notification
    }

    /**
     * 提供按钮跳转的提示通知形式（单一按钮）：需要借助于自定义的NotificationGroup
     *
     * @param project     当前项目
     * @param dialogTitle 提示的弹窗标题
     * @param content     提示内容
     * @param type        提示的类型：信息，警告，错误这种
     * @param urlText     操作按钮显示的文字
     * @param url         点击按钮跳转的连接url地址
     * @return 展示弹窗组件
     */
    fun open(
        project: Project?,
        dialogTitle: String?,
        content: @NotificationContent String?,
        type: NotificationType?,
        urlText: String?,
        url: String?
    ): Notification {
        var dialogTitle = dialogTitle
        if (dialogTitle == null) {
            dialogTitle = Constants.PLUGIN_NAME
        }

        val notification: Notification = NOTIFICATION_GROUP.createNotification(content!!, type!!)
        notification.setTitle(dialogTitle)
        // Clicking the button opens url in the browser. A null urlText or url throws here, after
        // the notification is created but before it is posted.
        notification.addAction(BrowseNotificationAction(urlText!!, url!!))
        notification.notify(project)
        return notification
    }

    fun showInfo(
        project: Project?,
        title: String?,
        content: @NotificationContent String?,
        urlText: String?,
        url: String?
    ): Notification {
        return open(project, title, content, NotificationType.INFORMATION, urlText, url)
    }

    /**
     * With four arguments this overload is chosen and the notification gets a link; the
     * three-argument showInfo below instead takes a title and adds no link.
     */
    fun showInfo(
        project: Project?,
        content: @NotificationContent String?,
        urlText: String?,
        url: String?
    ): Notification {
        return showInfo(project, null, content, urlText, url)
    }

    fun showError(
        project: Project?,
        title: String?,
        content: @NotificationContent String?
    ): Notification {
        return show(project, title, content, NotificationType.ERROR)
    }

    fun showError(project: Project?, content: @NotificationContent String?): Notification {
        return showError(project, null, content)
    }

    fun showWarn(
        project: Project?,
        title: String?,
        content: @NotificationContent String?
    ): Notification {
        return show(project, title, content, NotificationType.WARNING)
    }

    fun showWarn(project: Project?, content: @NotificationContent String?): Notification {
        return showWarn(project, null, content)
    }

    /**
     * Takes the same arguments as showError and showWarn (project, title, content) and adds no
     * browse button.
     */
    fun showInfo(
        project: Project?,
        title: String?,
        content: @NotificationContent String?
    ): Notification {
        return show(project, title, content, NotificationType.INFORMATION)
    }

    fun showInfo(project: Project?, content: @NotificationContent String?): Notification {
        return showInfo(project, null, content)
    }
}
