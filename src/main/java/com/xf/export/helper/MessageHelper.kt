package com.xf.export.helper

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.ui.Messages

/**
 * 信息弹窗提示组件
 */
class MessageHelper {
    companion object {
        /**
         * idea弹窗提示
         * @param msg 消息内容
         */
        fun alert(msg: String) {
            // Blocking info dialog, so the caller waits until the user closes it.
            Messages.showInfoMessage(msg, "提示")
        }

        /**
         * idea弹窗提示,并记录日志
         * @param logger 日志对象
         * @param msg 需要提示的消息内容
         */
        fun alert(logger: Logger, msg: String) {
            // Logged before the dialog is shown, so the message is recorded even while the dialog
            // is still open.
            logger.info(msg)
            Messages.showInfoMessage(msg, "提示")
        }
    }
}
