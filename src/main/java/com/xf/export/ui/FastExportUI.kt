/*
 * Shows a modal dialog that exports the files and folders selected in the IDE into a Tomcat web
 * folder, and can also convert JavaScript through gulp and upload the result over SSH. onOK groups
 * the selection by module and keeps only files under a non-test source root or a web folder. If
 * any kept file is a .java file, it compiles first and maps sources to their .class files;
 * otherwise it maps sources directly. Either way a destination-to-source map goes to
 * copyFileAndShowMessage, which copies on a pool thread and sets exportFuture, and sshSCP chains
 * the upload onto that future. Settings are written back to Config on every close.
 */
package com.xf.export.ui

import com.intellij.credentialStore.toByteArrayAndClear
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.compiler.CompileContext
import com.intellij.openapi.compiler.CompilerManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileVisitor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager
import com.intellij.ui.MutableCollectionComboBoxModel
import com.intellij.util.containers.stream
import com.intellij.util.system.OS
import com.xf.export.config.Config
import com.xf.export.helper.Constants
import com.xf.export.helper.MessageHelper
import com.xf.export.helper.NotificationHelper
import com.xf.export.vo.RecentPathVO
import java.awt.FlowLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import java.awt.event.ActionEvent
import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent
import java.awt.event.ItemEvent
import java.awt.event.KeyEvent
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Comparator
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger
import java.util.stream.Collectors
import java.util.stream.Stream
import javax.swing.ButtonGroup
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JRadioButton
import javax.swing.JTextField
import javax.swing.KeyStroke
import javax.swing.WindowConstants
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.scp.client.ScpClient
import org.apache.sshd.scp.client.ScpClientCreator

/**
 * The event must carry a project, as the init block dereferences it with !!; selectedFiles may mix
 * plain files and folders, and folders are walked recursively in onOK.
 */
class FastExportUI(private val event: AnActionEvent, private val selectedFiles: Array<VirtualFile>) : JDialog() {
    private var contentPane: JPanel? = null
    private var buttonExport: JButton? = null
    private var buttonCancel: JButton? = null
    private var tomcatWebPath: JTextField? = null
    private var chooseTomcatWebPath: JButton? = null
    private var historyCombo: JComboBox<RecentPathVO>? = null
    private var sshPathText: JTextField? = null
    private var sshUserText: JTextField? = null
    private var sshPasswordText: JPasswordField? = null
    private var sshPortText: JTextField? = null
    private var sshHostText: JTextField? = null
    private var sshExportYesBtn: JRadioButton? = null
    private var sshExportNoBtn: JRadioButton? = null
    private var sshBashPath: JTextField? = null
    private var es6Toes5RadioYesBtn: JRadioButton? = null
    private var es6Toes5RadioNoBtn: JRadioButton? = null
    private var es6Toes5RootPathText: JTextField? = null
    private var es6Toes5RootPathChooseBtn: JButton? = null
    private var es6Toes5SrcFileRootPathText: JTextField? = null
    private var es6Toes5SrcFileRootPathChooseBtn: JButton? = null
    /**
     * The history combo's model; the init block, the chooser and the focus listener edit it on the
     * event thread, and it is only a view of config.data.
     */
    private var recentPathComboBoxModel: MutableCollectionComboBoxModel<RecentPathVO>
    /**
     * The first history entry loaded by initHistoryPath, used as the starting folder of the Tomcat
     * path chooser.
     */
    private var prevPath: RecentPathVO? = null
    // The conversion, copy and notice of the export, which the SSH upload waits for
    private var exportFuture: CompletableFuture<Void> = CompletableFuture.completedFuture(null)
    private var project: Project
    private var config: Config

    /**
     * The order of steps matters: setupUI must create every component before the content pane,
     * default button and button groups use them, and initData fills the fields before initListener
     * attaches handlers.
     */
    init {
        recentPathComboBoxModel = MutableCollectionComboBoxModel<RecentPathVO>()

        project = event.getProject()!!
        config = Config.getInstance(project)

        setupUI()
        setContentPane(contentPane)
        setModal(true)
        this.getRootPane().setDefaultButton(buttonExport)

        // Grouping makes each yes/no pair exclusive; setupUI starts both pairs on "no".
        val sshBtnGroup = ButtonGroup()
        sshBtnGroup.add(sshExportYesBtn)
        sshBtnGroup.add(sshExportNoBtn)

        val es6ToEs5BtnGroup = ButtonGroup()
        es6ToEs5BtnGroup.add(es6Toes5RadioYesBtn)
        es6ToEs5BtnGroup.add(es6Toes5RadioNoBtn)

        initData()

        initListener()
    }

    // 对话框界面：每行一个标签和它的组件，最后一行是导出和取消按钮
    private fun setupUI() {
        tomcatWebPath = JTextField()
        chooseTomcatWebPath = JButton("浏览...")
        historyCombo = JComboBox<RecentPathVO>()
        sshExportYesBtn = JRadioButton("是")
        sshExportNoBtn = JRadioButton("否", true)
        sshHostText = JTextField()
        sshPortText = JTextField()
        sshUserText = JTextField()
        sshPasswordText = JPasswordField()
        sshPathText = JTextField()
        sshBashPath = JTextField()
        es6Toes5RadioYesBtn = JRadioButton("是")
        es6Toes5RadioNoBtn = JRadioButton("否", true)
        es6Toes5RootPathText = JTextField()
        es6Toes5RootPathChooseBtn = JButton("浏览...")
        es6Toes5SrcFileRootPathText = JTextField()
        es6Toes5SrcFileRootPathChooseBtn = JButton("浏览...")
        buttonExport = JButton("导出")
        buttonCancel = JButton("取消")
        // Each row pairs a label with one or two components; an empty label gives the last row,
        // which holds only the export and cancel buttons.
        val rows = listOf(
            "Tomcat的webapps中的目录：" to listOf(tomcatWebPath!!, chooseTomcatWebPath!!),
            "最近导出的目录：" to listOf(historyCombo!!),
            "是否SSH上传：" to listOf(JPanel(FlowLayout(FlowLayout.LEFT, 0, 0)).apply { add(sshExportYesBtn); add(sshExportNoBtn) }),
            "SSH主机：" to listOf(sshHostText!!),
            "SSH端口：" to listOf(sshPortText!!),
            "SSH用户名：" to listOf(sshUserText!!),
            "SSH密码：" to listOf(sshPasswordText!!),
            "SSH远程目录：" to listOf(sshPathText!!),
            "SSH构建脚本：" to listOf(sshBashPath!!),
            "是否ES6转ES5：" to listOf(JPanel(FlowLayout(FlowLayout.LEFT, 0, 0)).apply { add(es6Toes5RadioYesBtn); add(es6Toes5RadioNoBtn) }),
            "ES6转ES5的根目录：" to listOf(es6Toes5RootPathText!!, es6Toes5RootPathChooseBtn!!),
            "ES6转ES5文件转换的根目录：" to listOf(es6Toes5SrcFileRootPathText!!, es6Toes5SrcFileRootPathChooseBtn!!),
            "" to listOf(JPanel(FlowLayout(FlowLayout.RIGHT)).apply { add(buttonExport); add(buttonCancel) })
        )
        contentPane = JPanel(GridBagLayout())
        // The label always sits in grid column 0 of its row, and its components follow from column
        // 1.
        rows.forEachIndexed { row, (label, components) ->
            contentPane!!.add(JLabel(label), GridBagConstraints().apply { gridy = row; anchor = GridBagConstraints.WEST; insets = Insets(3, 8, 3, 4) })
            components.forEachIndexed { column, component ->
                contentPane!!.add(component, GridBagConstraints().apply {
                    // gridwidth = 3 - size lets one component span columns 1 and 2, while two
                    // components take one column each; e.g. the Tomcat field goes to column 1 and
                    // its browse button to column 2.
                    gridx = column + 1; gridy = row; gridwidth = 3 - components.size; insets = Insets(3, 4, 3, 8)
                    // Only the first component gets weightx 1.0, so text fields take the extra
                    // width and browse buttons keep their size.
                    fill = GridBagConstraints.HORIZONTAL; weightx = if (column == 0) 1.0 else 0.0
                })
            }
        }
    }

    /**
     * Returns true in every case; the init block ignores the result.
     */
    private fun initData(): Boolean {
        initHistoryPath()
        initSsh()
        initEs6ToEs5()
        return true
    }

    /**
     * config.data is read now, but the model is filled later on the event thread through
     * invokeLater.
     */
    private fun initHistoryPath() {
        historyCombo?.setModel(recentPathComboBoxModel)
        val data = config.data
        ApplicationManager.getApplication().invokeLater {
            // Clearing first means a repeated run does not list an entry twice.
            recentPathComboBoxModel.removeAll()
            data.forEachIndexed { i, historyPath ->
                recentPathComboBoxModel.addItem(historyPath)
                // Only the first entry is selected and copied into the path field;
                // saveHistoryPathList stores the list sorted by descending timestamp value, so
                // this is the head of that order.
                if (i == 0) {
                    recentPathComboBoxModel.setSelectedItem(historyPath)
                    tomcatWebPath?.setText(historyPath.path)
                    prevPath = historyPath
                }
            }
        }
    }

    /**
     * Each field is filled only when the stored value is non-empty, so a field keeps its default
     * text otherwise.
     */
    private fun initEs6ToEs5() {
        val es6ToEs5 = config.es6ToEs5
        if (StringUtil.isNotEmpty(es6ToEs5.rootPath)) {
            es6Toes5RootPathText?.setText(es6ToEs5.rootPath)
        }

        if (StringUtil.isNotEmpty(es6ToEs5.fileRootPath)) {
            es6Toes5SrcFileRootPathText?.setText(es6ToEs5.fileRootPath)
        }
    }

    /**
     * Copies the stored SSH settings into the fields, skipping empty ones.
     */
    private fun initSsh() {
        val ssh = config.ssh
        if (ssh.key?.isNotEmpty() == true) {
            ssh.key = Base64.getEncoder().encodeToString(ssh.key?.toByteArray(StandardCharsets.UTF_8))
        }
        if (ssh.outPath?.isNotBlank() == true) {
            sshPathText?.setText(ssh.outPath)
        }
        if (StringUtil.isNotEmpty(ssh.bashPath)) {
            sshBashPath?.setText(ssh.bashPath)
        }
        if (StringUtil.isNotEmpty(ssh.host)) {
            sshHostText?.setText(ssh.host)
        }
        if (StringUtil.isNotEmpty(ssh.port)) {
            sshPortText?.setText(ssh.port)

        }
        if (StringUtil.isNotEmpty(ssh.user)) {
            sshUserText?.setText(ssh.user)
        }
        // The stored password is the Base64 text written by saveSSH, so decoding gives back the
        // typed characters.
        if (StringUtil.isNotEmpty(ssh.password)) {
            // 保存时为Base64编码，显示前解码
            sshPasswordText?.setText(String(Base64.getDecoder().decode(ssh.password), StandardCharsets.UTF_8))
        }
    }

    /**
     * Export runs onOK; the cancel button, the window close box and Escape all run onCancel, so
     * settings are saved however the dialog is dismissed.
     */
    private fun initListener() {
        buttonExport?.addActionListener({ event: ActionEvent? ->
            onOK()
        })
        buttonCancel?.addActionListener({ event: ActionEvent? ->
            onCancel()
        })
        // With DO_NOTHING_ON_CLOSE the window does not hide itself, and the listener below is the
        // only close path.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE)

        addWindowListener(object : WindowAdapter() {
            override fun windowClosing(e: WindowEvent) {
                onCancel()
            }
        })

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work while any field inside the pane has
        // focus.
        contentPane?.registerKeyboardAction({ event: ActionEvent? -> onCancel() },
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        )
        // The shared descriptor gets a new title before each chooser, as the same instance serves
        // all three browse buttons.
        chooseTomcatWebPath?.addActionListener({ event: ActionEvent? ->
            descriptor?.setTitle("请选择Tomcat的webapps中的目录")

            // A blank or missing previous path leaves the chooser without a preselected folder, as
            // does a path that findFileByPath cannot resolve.
            val prevPath: String? = this.prevPath?.path?.takeIf { it.isNotBlank() }
            val toSelect = prevPath?.let { LocalFileSystem.getInstance().findFileByPath(it) }

            val vFile = FileChooser.chooseFile(descriptor!!, null, toSelect)
            if (vFile != null && vFile.exists()) {
                val newValue = vFile.getCanonicalPath()
                LOG.info("浏览的导出根路径的路径：$newValue")
                ApplicationManager.getApplication().invokeLater {
                    tomcatWebPath?.setText(newValue)
                    tomcatWebPath?.setToolTipText(newValue)
                    val instance: RecentPathVO = RecentPathVO.getInstance(newValue, System.currentTimeMillis())
                    // removeElement first drops an entry equal to the new one by RecentPathVO's
                    // equals, so insertElementAt puts the path once at the top.
                    recentPathComboBoxModel.removeElement(instance)
                    recentPathComboBoxModel.insertElementAt(instance, 0)
                }
            }
        })

        // A typed, non-blank path becomes the first and selected history entry when the field
        // loses focus; a blank one is ignored.
        tomcatWebPath?.addFocusListener(object : FocusAdapter() {
            override fun focusLost(e: FocusEvent) {
                val newValue = tomcatWebPath?.getText()
                LOG.info("导出根路径focus的路径：$newValue")
                if (newValue != null && !newValue.isBlank()) {
                    ApplicationManager.getApplication().invokeLater {
                        val instance: RecentPathVO = RecentPathVO.getInstance(newValue, System.currentTimeMillis())
                        recentPathComboBoxModel.removeElement(instance)
                        recentPathComboBoxModel.insertElementAt(instance, 0)
                        recentPathComboBoxModel.setSelectedItem(instance)
                    }
                }
            }
        })

        // Only SELECTED events copy the path, so the DESELECTED event of the old item does
        // nothing; selecting from focusLost also runs this listener.
        historyCombo?.addItemListener({ e: ItemEvent ->
            if (ItemEvent.SELECTED == e.getStateChange()) {
                val newValue = (e.getItem() as RecentPathVO).path
                LOG.info("combo选中的路径：$newValue")
                ApplicationManager.getApplication().invokeLater {
                    tomcatWebPath?.setText(newValue)
                    tomcatWebPath?.setToolTipText(newValue)
                }
            }
        })

        // Starts the chooser from the last saved conversion root and writes the choice into its
        // text field through fileChoose.
        es6Toes5RootPathChooseBtn?.addActionListener({ event: ActionEvent? ->
            descriptor?.setTitle("请选择Es6转Es5的根目录")

            val lastSelectPath: String? = config.es6ToEs5.rootPath
            fileChoose(lastSelectPath!!, es6Toes5RootPathText!!)
        })

        es6Toes5SrcFileRootPathChooseBtn?.addActionListener({ event: ActionEvent? ->
            descriptor?.setTitle("请选择Es6转Es5文件转换的根目录")

            val lastSelectPath: String? = config.es6ToEs5.fileRootPath
            fileChoose(lastSelectPath!!, es6Toes5SrcFileRootPathText!!)
        })

        tomcatWebPath?.requestFocus()
    }

    /**
     * A blank lastSelectPath gives no preselection; the chosen folder's path is written to
     * textField on the event thread, and cancelling changes nothing.
     */
    private fun fileChoose(lastSelectPath: String, textField: JTextField) {
        val toSelect: VirtualFile? = lastSelectPath.takeIf { it.isNotBlank() }
            ?.let { LocalFileSystem.getInstance().findFileByPath(it) }

        val vFile = FileChooser.chooseFile(descriptor!!, null, toSelect)
        if (vFile != null && vFile.exists()) {
            ApplicationManager.getApplication().invokeLater {
                textField.setText(vFile.getPath())
            }
        }
    }

    /**
     * Settings are saved before validation, so they persist even when a missing field stops the
     * export.
     */
    private fun onOK() {
        saveConfig()
        // When SSH upload is on, all five SSH fields must be non-blank; each empty one ends onOK
        // with the same error and leaves the dialog open.
        if (sshExportYesBtn?.isSelected()!!) {
            if (sshPathText?.getText().isNullOrBlank()) {
                NotificationHelper.showError(event.getProject(), "请先填写完整SSH的配置！")
                return
            }
            if (sshUserText?.getText().isNullOrBlank()) {
                NotificationHelper.showError(event.getProject(), "请先填写完整SSH的配置！")
                return
            }
            if (sshHostText?.getText().isNullOrBlank()) {
                NotificationHelper.showError(event.getProject(), "请先填写完整SSH的配置！")
                return
            }
            if (sshPortText?.getText().isNullOrBlank()) {
                NotificationHelper.showError(event.getProject(), "请先填写完整SSH的配置！")
                return
            }
            if (sshBashPath?.getText().isNullOrBlank()) {
                NotificationHelper.showError(event.getProject(), "请先填写完整SSH的配置！")
                return
            }
        }
        // With conversion on, both conversion folders are required as well.
        if (es6Toes5RadioYesBtn?.isSelected()!!) {
            if (es6Toes5RootPathText?.getText().isNullOrBlank()) {
                NotificationHelper.showError(event.getProject(), "请先填写完整ES6转ES5的配置！")
                return
            }
            if (es6Toes5SrcFileRootPathText?.getText().isNullOrBlank()) {
                NotificationHelper.showError(event.getProject(), "请先填写完整ES6转ES5的配置！")
                return
            }
        }
        // module2Files maps each module to the kept files of the selection; moduleMapSourcePaths
        // caches, per module, the URL prefixes that both path checks test.
        val module2Files: MutableMap<Module?, MutableSet<VirtualFile>?> = HashMap()
        val moduleMapSourcePaths: MutableMap<Module, MutableList<String>> = HashMap()
        var hasJava = false
        // A folder is walked and each file in it tested; a plain file is tested directly, and
        // files or folders with no module only raise a warning.
        for (file in selectedFiles) {
            val module = ModuleUtil.findModuleForFile(file, project)
            if (module != null) {
                if (!module2Files.containsKey(module)) {
                    val virtualFiles: MutableSet<VirtualFile> = HashSet()
                    module2Files[module] = virtualFiles
                }
                val virtualFiles: MutableSet<VirtualFile> = module2Files[module]!!
                // The source check runs first and fills the cache with source root URLs, so web
                // prefixes from checkWebPathValid are appended to that same list; both checks get
                // the file URL, not a plain path.
                if (!file.isDirectory() && (checkSourcePathValid(moduleMapSourcePaths, module, file.getUrl()) || checkWebPathValid(moduleMapSourcePaths, module, file.getUrl()))) {
                    virtualFiles.add(file)
                    if (file.getName().lowercase(Locale.ROOT).endsWith(".java")) {
                        hasJava = true
                    }
                } else if (file.isDirectory()) {
                    // The visitor tests every file under the folder; returning super.visitFile
                    // keeps the walk going into subfolders.
                    VfsUtilCore.visitChildrenRecursively(file, object : VirtualFileVisitor<VirtualFile>() {
                        override fun visitFile(file: VirtualFile): Boolean {
                            if (!file.isDirectory() && (checkSourcePathValid(moduleMapSourcePaths, module, file.getUrl()) || checkWebPathValid(moduleMapSourcePaths, module, file.getUrl()))) {
                                virtualFiles.add(file)
                                if (file.getName().lowercase(Locale.ROOT).endsWith(".java")) {
                                    hasJava = true
                                }
                            }
                            return super.visitFile(file)
                        }
                    })
                }
                module2Files[module] = virtualFiles
            } else {
                NotificationHelper.showWarn(event.getProject(), file.getCanonicalPath() + "没有找到对应的模块")
            }
        }
        // Counts kept files over all modules; e.g. one folder that holds no source or web files
        // gives a module entry with 0 files, so the export stops here.
        val selectedCount = module2Files.values.stream().mapToLong { files: MutableSet<VirtualFile>? -> files?.size?.toLong() ?: 0L }.sum()
        if (module2Files.isEmpty() || selectedCount == 0L) {
            NotificationHelper.showError(event.getProject(), "请先选中要导出的文件或文件夹！")
            return
        }

        val sshOutRootPath = Constants.SSH_TEMP_PATH

        // The staging folder is deleted and made again so the upload carries only this export's
        // files; the conversion file root is reset the same way.
        try {
            if (sshExportYesBtn!!.isSelected()) {
                // 创建SSH临时文件夹
                sshOutRootPath.toFile().deleteRecursively()
                Files.createDirectories(sshOutRootPath)
            }
            if (es6Toes5RadioYesBtn!!.isSelected()) {
                // ES6转ES5根目录
                Paths.get(es6Toes5SrcFileRootPathText?.getText()!!).toFile().deleteRecursively()
                Files.createDirectories(Paths.get(es6Toes5SrcFileRootPathText?.getText()!!))
            }
        } catch (ex: IOException) {
            LOG.error("创建文件夹失败：", ex)
            // A failure to create either folder ends onOK by exception before dispose, so the
            // dialog stays open.
            throw RuntimeException(ex)
        }

        LOG.info("选中的数据：" + selectedCount)

        val compilerManager = CompilerManager.getInstance(project)
        // The modules to compile are the keys of the grouping, so only modules with a selected
        // file take part.
        val modules = module2Files.keys.toTypedArray<Module?>()
        // hasJava decides between building first and copying directly.
        ApplicationManager.getApplication().invokeLater({
            // The export runs later on the event thread, after dispose below; Swing fields still
            // return their text then, and the handlers below read them.
            if (hasJava) {
                // make builds the given modules and calls back once with the outcome; an abort or
                // any error count above zero shows an error and nothing is copied.
                compilerManager.make(project, modules) { aborted: Boolean, errors: Int, warnings: Int, compileContext: CompileContext ->
                    if (aborted) {
                        NotificationHelper.showError(project, "代码编译被终止！")
                        return@make
                    }
                    if (errors != 0) {
                        NotificationHelper.showError(project, "代码编译时发生错误！")
                        return@make
                    }
                    try {
                        LOG.info("编译成功，${warnings}个警告，准备导出.......")
                        // runExport must run before sshSCP, because it sets exportFuture, which
                        // sshSCP waits on.
                        runExport(module2Files, modules, compileContext)
                        sshSCP()
                        LOG.info("编译成功，导出完成！")
                    } catch (e: Exception) {
                        NotificationHelper.showError(project, "导出class到web容器失败！<br>" + e.message)
                        LOG.error("", e)
                    }
                }
            } else {
                try {
                    LOG.info("非java文件导出，准备导出.......")
                    runExport4WithoutJava(module2Files)
                    sshSCP()
                    LOG.info("非java文件导出，导出完成！")
                } catch (e: Exception) {
                    NotificationHelper.showError(project, "导出class到web容器失败！<br>" + e.message)
                    LOG.error("导出class到web容器失败", e)
                }
            }
        })

        // The dialog closes as soon as the work is queued, not when the export finishes.
        dispose()
    }

    /**
     * Maps each kept file to copy targets in the Tomcat folder and, with SSH on, in the staging
     * folder, using the compiler output for files under a source root.
     */
    private fun runExport(module2Files: MutableMap<Module?, MutableSet<VirtualFile>?>, modules: Array<Module?>, compileContext: CompileContext) {
        val destFileMapSourceFile: MutableMap<Path, Path> = HashMap()
        val es6ToEs5DestFileMapSourceFile: MutableMap<Path, Path> = HashMap()
        LOG.info("编译成功，添加要导出的文件.......")
        for (module in modules) {
            // A module without an output folder ends the whole method, so nothing is copied for
            // any module.
            val compilerOutputPath = compileContext.getModuleOutputDirectory(module!!)
            if (compilerOutputPath == null) {
                LOG.error("编译成功，添加要导出的文件, 获取模块的编译输出路径为null， 不可导出！")
                return
            }
            val sourceRoots = ModuleRootManager.getInstance(module).getSourceRoots(false)
            val virtualFiles: MutableSet<VirtualFile> = module2Files[module]!!
            for (exportFile in virtualFiles) {
                // A file is handled only under the module that findModuleForFile now returns for
                // it.
                val exportFileModule = ModuleUtil.findModuleForFile(exportFile, project)
                if (module != exportFileModule) {
                    continue
                }
                // The first non-test source root that contains the file decides its package
                // folder; files under no source root fall to the web check.
                val sourceRoot = Stream.of(*sourceRoots).filter { root -> VfsUtilCore.isAncestor(root, exportFile, false) }.findFirst()
                if (sourceRoot.isPresent) {
                    // E.g. source root /p/src and file /p/src/com/a/B.java give packagePath com/a,
                    // so classes are read from <output>/com/a and written to
                    // <tomcat>/WEB-INF/classes/com/a.
                    val packagePath = Paths.get(sourceRoot.get().path).relativize(Paths.get(exportFile.parent.path))
                    val exportFileName = exportFile.name
                    val classFilesPath = Paths.get(compilerOutputPath.path, packagePath.toString())
                    // webapp的目录
                    val saveClassPath = Paths.get(tomcatWebPath?.getText()!!, "WEB-INF", "classes", packagePath.toString())
                    val saveSshClassPath = Paths.get(Constants.SSH_TEMP_PATH.toString(), "WEB-INF", "classes", packagePath.toString())
                    val psiFile = PsiManager.getInstance(project).findFile(exportFile)
                    // A Java file maps each of its top-level classes and their nested class files;
                    // the staging copy uses the same sources.
                    if (psiFile is PsiJavaFile) {
                        for (aClass in psiFile.classes) {
                            findAllClasses(aClass, destFileMapSourceFile, classFilesPath, saveClassPath, "")
                            if (sshExportYesBtn!!.isSelected()) {
                                findAllClasses(aClass, destFileMapSourceFile, classFilesPath, saveSshClassPath, "")
                            }
                        }
                    } else {
                        // Other files under a source root are read from the compiler output under
                        // the same name and package folder.
                        val src = Paths.get(classFilesPath.toString(), exportFileName)
                        val target = Paths.get(saveClassPath.toString(), exportFileName)
                        destFileMapSourceFile[target] = src
                        if (sshExportYesBtn!!.isSelected()) {
                            val sshTarget = Paths.get(saveSshClassPath.toString(), exportFileName)
                            destFileMapSourceFile[sshTarget] = src
                        }
                    }
                } else if (containWeb(exportFile.path)) {
                    // webapp的文件
                    fillStaticFile(destFileMapSourceFile, es6ToEs5DestFileMapSourceFile, exportFile)
                }
            }
        }

        LOG.info("编译成功，共添加要导出的文件：" + destFileMapSourceFile.size + "个")
        copyFileAndShowMessage(module2Files, destFileMapSourceFile, es6ToEs5DestFileMapSourceFile)
    }

    private fun copyFileAndShowMessage(
        module2Files: MutableMap<Module?, MutableSet<VirtualFile>?>,
        destFileMapSourceFile: MutableMap<Path, Path>,
        es6ToEs5DestFileMapSourceFile: MutableMap<Path, Path>
    ) {
        // gulp and the copy run on a pool thread, so the event thread is not blocked meanwhile.
        // sshSCP starts the upload after them.
        exportFuture = CompletableFuture.runAsync {
            // When conversion fails, the task ends here: no file is copied and no notice is shown.
            if (!runEs6ToEs5(es6ToEs5DestFileMapSourceFile)) return@runAsync
            // Returns the number of copies that succeeded and failed; together they equal the size
            // of the map.
            val (total, failedTotal) = runAsyncForCopyFile(destFileMapSourceFile)
            // This counts the selected source files, which differs from the map size; e.g. one
            // A.java with an inner class gives 1 here and at least 2 map entries.
            val count = module2Files.values.stream().mapToLong { files: MutableSet<VirtualFile>? -> files?.size?.toLong() ?: 0L }.sum()
            val content = "导出成功(" +
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + ").<br>" +
                    " (选中的源码总数量：" + count + "个).<br> " +
                    " (编译后总数量：" + destFileMapSourceFile.size + "个，导出成功：" + total + "个，导出失败：" + failedTotal + "个).<br> "
            // The notice carries a link that opens the Tomcat target folder.
            NotificationHelper.showInfo(
                project, content, "打开导出的根路径", "file://" + tomcatWebPath?.getText()
            )
        }.whenComplete { _, e -> if (e != null) NotificationHelper.showError(project, "导出class到web容器失败！<br>" + e.message) }
    }

    /**
     * Returns true when conversion is off or has nothing to convert; otherwise it stages every
     * JavaScript source into the conversion file root and runs gulp in the conversion root,
     * blocking until that ends.
     */
    private fun runEs6ToEs5(es6ToEs5DestFileMapSourceFile: MutableMap<Path, Path>): Boolean {
        if (es6Toes5RadioYesBtn!!.isSelected()) {
            val es6ToEs5Future = CompletableFuture.supplyAsync({
                LOG.info("ES6转ES5开关已开启！需要进行转换操作......")
                // A copy failure is only logged, and gulp still runs on the files that did arrive.
                if (!es6ToEs5DestFileMapSourceFile.isEmpty()) {
                    for ((dest, src) in es6ToEs5DestFileMapSourceFile) {
                        try {
                            copyFile(dest, src)
                        } catch (e: IOException) {
                            LOG.error("文件复制出错", e)
                        }
                    }
                    // The command runs in the saved conversion root, which saveConfig has just
                    // taken from the text field.
                    val execDir = config.es6ToEs5.rootPath!!
                    val exec = execCmdGulp(execDir, "gulp")
                    if (!exec) {
                        NotificationHelper.showError(event.getProject(), "ES6转ES5转换失败")
                        return@supplyAsync false
                    }
                }
                LOG.info("ES6转ES5开关已开启！转换操作完成！")
                true
            })
            try {
                // get waits for the conversion; an exception thrown inside it comes back wrapped
                // and is raised again, which the whenComplete in copyFileAndShowMessage then
                // reports.
                return es6ToEs5Future.get()!!
            } catch (e: Exception) {
                LOG.error("线程处理过程中异常", e)
                throw RuntimeException(e)
            }
        }
        return true
    }

    /**
     * Judges gulp by its text output, not by its exit code: a total count line means success, and
     * three known failure messages trigger an npm install followed by a new run of gulp.
     */
    private fun execCmdGulp(execDir: String, cmd: String): Boolean {
        var cmdResult = execCmd(execDir, cmd)
        // Matches npm's install summary, e.g. "added 12 packages, and audited 200 packages"; only
        // such output counts as a good install.
        val reg: String = "(changed|added) \\d+ packages, and audited \\d+ packages"
        val pattern = Regex(reg)
        // The two texts are how cmd and bash report an unknown command, so gulp is then installed
        // globally.
        val syntaxError = cmdResult.startsWith("'$cmd' ") || cmdResult.contains("/bin/bash: $cmd:")
        // Success is a line of the form 总计： followed by digits; output matching none of the cases
        // returns false.
        if (Regex("总计：\\d+").containsMatchIn(cmdResult)) {
            // 正常执行结果
            return true
        } else if (syntaxError || cmdResult.contains("npm install $cmd")) {
            // 全局安装 gulp
            cmdResult = execCmd(execDir, "npm install $cmd -g")
            // After a good install, gulp runs again through this same method, which can go on to
            // another install step; an install without that summary ends in false.
            if (pattern.containsMatchIn(cmdResult)) {
                return execCmdGulp(execDir, cmd)
            } else return false
        } else if (cmdResult.contains("Local modules not found in")) {
            // 本地依赖缺失，执行 npm install
            cmdResult = execCmd(execDir, "npm install")
            if (pattern.containsMatchIn(cmdResult)) {
                return execCmdGulp(execDir, cmd)
            } else return false
        } else if (cmdResult.contains(" Local gulp not found in")) {
            // 本地安装 gulp
            cmdResult = execCmd(execDir, "npm install $cmd")
            if (pattern.containsMatchIn(cmdResult)) {
                return execCmdGulp(execDir, cmd)
            } else return false
        } else return false


    }

    /**
     * Runs a shell command in dir and returns all of its output lines joined without separators; a
     * failure to start or read gives an alert and an empty result, for which execCmdGulp returns
     * false.
     */
    private fun execCmd(dir: String, cmd: String): String {
        val cmdList: MutableList<String> = ArrayList<String>()
        // On Windows, chcp 65001 switches the console to UTF-8 before the command, so the UTF-8
        // reader below decodes its text.
        if (OS.CURRENT === OS.Windows) {
            cmdList.add("cmd")
            cmdList.add("/c")
            cmdList.add("chcp 65001 & $cmd")
        } else {
            // Elsewhere the command runs through bash -c, so the command string may hold shell
            // syntax.
            cmdList.add("/bin/bash")
            cmdList.add("-c")
            cmdList.add(cmd)
        }
        var cmdResult: StringBuilder? = null
        var process: Process? = null
        try {
            LOG.info("[ES6转ES5]开始执行命令" + cmdList.joinToString(" "))
            // 在执行目录中启动命令
            process = ProcessBuilder(cmdList).directory(File(dir)).redirectErrorStream(true).start()
            val reader = BufferedReader(InputStreamReader(process.inputStream, StandardCharsets.UTF_8), 1024)
            cmdResult = StringBuilder()

            var line: String?
            while ((reader.readLine().also { line = it }) != null) {
                // Active code page 去除
                if (!line!!.contains("Active code page")) {
                    // The notice printed by chcp is left out so it cannot affect the text checks.
                    cmdResult.append(line)
                }
                LOG.info("[ES6转ES5]命令执行过程：$line")
            }
            // The exit code is only logged; callers decide from the text alone.
            val exitValue = process.waitFor()
            if (exitValue == 0) {
                LOG.info("[ES6转ES5]命令执行成功！cmd结果：$cmdResult")
            } else {
                LOG.info("[ES6转ES5]命令执行失败！cmd结果：$cmdResult")
            }
            process.destroy()
            return cmdResult.toString()
        } catch (e: Exception) {
            LOG.error("[ES6转ES5]执行异常", e)
            MessageHelper.alert(LOG, "[ES6转ES5]执行异常" + e.message)
            if (process != null) {
                process.destroy()
            }
        }
        return ""
    }

    /**
     * Maps a file inside a web folder to its place below the Tomcat folder and, with SSH on, below
     * the staging folder, sending JavaScript through the conversion folder when conversion is on.
     */
    private fun fillStaticFile(
        destFileMapSourceFile: MutableMap<Path, Path>,
        es6ToEs5DestFileMapSourceFile: MutableMap<Path, Path>,
        exportFile: VirtualFile
    ) {
        // webapp的文件
        val src = Paths.get(exportFile.path)

        // E.g. with a web folder named web, /p/web/js/a.js gives /js/a.js, which Paths.get joins
        // below each target root.
        val relativeFilePath = findWebSubPath(exportFile.path)
        val saveSshStaticPath = Paths.get(Constants.SSH_TEMP_PATH.toString(), relativeFilePath)
        // For a .js file with conversion on, the source is staged in the conversion file root, and
        // the targets are then copied from that same staged path plus a .map file beside it; if
        // gulp leaves no .map there, that copy counts as failed.
        if (es6Toes5RadioYesBtn!!.isSelected()) {
            if (exportFile.getPath()
                    .lowercase(Locale.ROOT).endsWith(".js")
            ) {
                val fileRootPathJsFile = Paths.get(es6Toes5SrcFileRootPathText?.getText()!!, relativeFilePath)
                // src File to es6ToEs5 Src Root Path
                es6ToEs5DestFileMapSourceFile[fileRootPathJsFile] = src

                val fileRootPathJsMapFile = Paths.get(es6Toes5SrcFileRootPathText?.getText()!!, "$relativeFilePath.map")

                val saveStaticJsPath = Paths.get(tomcatWebPath?.getText()!!, relativeFilePath)
                val saveStaticJsMapPath =
                    Paths.get(tomcatWebPath?.getText()!!, "$relativeFilePath.map")

                // dest File to export web root path
                destFileMapSourceFile[saveStaticJsPath] = fileRootPathJsFile
                destFileMapSourceFile[saveStaticJsMapPath] = fileRootPathJsMapFile

                if (sshExportYesBtn!!.isSelected()) {
                    val saveSshStaticJsMapPath = Paths.get(Constants.SSH_TEMP_PATH.toString(), "$relativeFilePath.map")
                    destFileMapSourceFile[saveSshStaticPath] = fileRootPathJsFile
                    destFileMapSourceFile[saveSshStaticJsMapPath] = fileRootPathJsMapFile
                }
                // Converted JavaScript returns here, so its unconverted source is never copied to
                // a target.
                return
            }
        }

        // Every other web file is copied unchanged from where it is.
        val saveStaticPath = Paths.get(tomcatWebPath?.getText()!!, relativeFilePath)
        destFileMapSourceFile[saveStaticPath] = src
        if (sshExportYesBtn!!.isSelected()) {
            destFileMapSourceFile[saveSshStaticPath] = src
        }
    }

    /**
     * Queues the SSH upload to run on a pool thread after exportFuture completes normally; if the
     * export task ends with an exception, the upload is skipped.
     */
    private fun sshSCP() {
        exportFuture.thenRunAsync({
            LOG.info("是否开启scp传输：" + sshExportYesBtn?.isSelected())
            // The radio button is read when the task runs, after the dialog has closed.
            if (sshExportYesBtn!!.isSelected()) {
                LOG.info("创建 SSH客户端")
                try {
                    // use closes the client when the block ends, whatever the outcome.
                    SshClient.setUpDefaultClient().use { client ->
                        LOG.info("启动 SSH客户端")
                        // start the client
                        client.start()
                        LOG.info("通过主机IP、端口和用户名，连接主机，获取Session")
                        // The port text is trimmed and parsed; a non-numeric value throws, and the
                        // catch below only logs it.
                        val session: ClientSession =
                            client.connect(sshUserText?.getText(), sshHostText?.getText(), sshPortText?.getText()?.trim()?.toInt()!!).verify().clientSession
                        LOG.info("给Session添加密码")
                        // The password is used only as a password identity; no key file is
                        // offered.
                        session.addPasswordIdentity(String(sshPasswordText?.getPassword() ?: CharArray(0)))
                        LOG.info("校验用户名和密码的有效性")
                        // verify waits for the authentication; a failed result skips the upload
                        // and the notice without any message.
                        val authFuture = session.auth().verify()
                        if (authFuture.isSuccess()) {
                            LOG.info("校验有效性通过！创建scp通道")
                            // scp
                            val scpClientCreator = ScpClientCreator.instance()

                            LOG.info("创建scp客户端......")
                            val scpClient = scpClientCreator.createScpClient(session)

                            val local = Constants.SSH_TEMP_PATH
                            val remote = sshPathText?.getText()
                            LOG.info("Scp 开始上传. local=$local,remote=$remote")
                            // Uploads each top-level entry of the staging folder into the remote
                            // folder, recursing into subfolders; the staging folder itself is not
                            // created remotely.
                            scpClient.upload(
                                local.toFile().listFiles().stream()
                                    .map { childPath: File? ->
                                        (childPath!!.absolutePath)
                                    }.collect(Collectors.toSet())
                                    .toTypedArray<String?>(), remote, ScpClient.Option.Recursive
                            )
                            LOG.info("Scp 上传完成.")
                            if (session.isOpen) {
                                session.close()
                            }
                            if (client.isOpen) {
                                client.stop()
                                client.close()
                            }
                            val content = "上传地址：" +
                                    "host=" + sshHostText?.getText() +
                                    ",port=" + sshPortText?.getText() +
                                    ",user=" + sshUserText?.getText() +
                                    "\nlocal=" + local +
                                    "\nremote=" + remote +
                                    "\n" + "完成！"
                            // The notice names host, port, user and both folders, but not the
                            // password.
                            NotificationHelper.showInfo(project, "上传SSH提示", content)
                        }
                    }
                } catch (e: Exception) {
                    // Any SSH failure is only logged, so the user sees no notice for it.
                    LOG.error("scp失败", e)
                }
            }
        })
    }

    /**
     * Maps the .class file of aClass, and every class file whose name starts with its binary name
     * and a dollar sign, to saveClassPath, then does the same for each nested class.
     */
    private fun findAllClasses(
        aClass: PsiClass,
        destFileMapSourceFile: MutableMap<Path, Path>,
        classFilesPath: Path,
        saveClassPath: Path,
        prefixName: String
    ) {
        // Nested names join their outer name with a dollar sign; e.g. class B inside A gets A$B,
        // and the files A$B.class and A$B$1.class.
        val fileName = (if (prefixName.isBlank()) "" else "$prefixName\$") + aClass.name
        val src = Paths.get(classFilesPath.toString(), "$fileName.class")
        val target = Paths.get(saveClassPath.toString(), src.fileName.toString())
        destFileMapSourceFile[target] = src
        try {
            // The prefix filter also catches anonymous and local classes such as A$1.class, which
            // PSI does not list as inner classes; nested classes caught here again just overwrite
            // the same map key.
            Files.newDirectoryStream(classFilesPath) { file: Path? ->
                file!!.fileName.toString().startsWith(
                    "$fileName\$"
                )
            }
                .use { classFiles ->
                    for (classFile in classFiles) {
                        val classFileTarget = Paths.get(saveClassPath.toString(), classFile.fileName.toString())
                        destFileMapSourceFile[classFileTarget] = classFile
                    }
                }
        } catch (e: IOException) {
            LOG.error(e.message, e)
        }
        // A missing output folder only logs the IOException, and recursion still continues.
        val innerClasses = aClass.getInnerClasses()
        for (innerClass in innerClasses) {
            findAllClasses(innerClass, destFileMapSourceFile, classFilesPath, saveClassPath, fileName)
        }
    }

    /**
     * Same mapping as runExport, but files under a source root are copied straight from their
     * source location, as no compilation ran.
     */
    private fun runExport4WithoutJava(module2Files: MutableMap<Module?, MutableSet<VirtualFile>?>) {
        val destFileMapSourceFile: MutableMap<Path, Path> = HashMap()
        val es6ToEs5DestFileMapSourceFile: MutableMap<Path, Path> = HashMap()

        LOG.info("非java文件导出，添加要导出的文件.......")
        for ((module, virtualFiles) in module2Files) {
            val sourceRoots = ModuleRootManager.getInstance(module!!).getSourceRoots(false)
            for (exportFile in virtualFiles!!) {
                val exportFileModule = ModuleUtil.findModuleForFile(exportFile, project)
                if (module != exportFileModule) {
                    continue
                }

                val sourceRoot = Stream.of(*sourceRoots).filter { root -> VfsUtilCore.isAncestor(root, exportFile, false) }.findFirst()
                // E.g. /p/src/app.properties under source root /p/src goes to
                // <tomcat>/WEB-INF/classes/app.properties.
                if (sourceRoot.isPresent) {
                    val packagePath = Paths.get(sourceRoot.get().path).relativize(Paths.get(exportFile.parent.path))
                    val exportFileName = exportFile.name
                    val saveClassPath = Paths.get(tomcatWebPath?.getText()!!, "WEB-INF", "classes", packagePath.toString())
                    val saveSshClassPath = Paths.get(Constants.SSH_TEMP_PATH.toString(), "WEB-INF", "classes", packagePath.toString())

                    val src = Paths.get(exportFile.path)
                    val target = Paths.get(saveClassPath.toString(), exportFileName)
                    destFileMapSourceFile[target] = src
                    if (sshExportYesBtn!!.isSelected()) {
                        val sshTarget = Paths.get(saveSshClassPath.toString(), exportFileName)
                        destFileMapSourceFile[sshTarget] = src
                    }
                } else if (containWeb(exportFile.path)) {
                    // webapp 路径下的
                    fillStaticFile(destFileMapSourceFile, es6ToEs5DestFileMapSourceFile, exportFile)
                }
            }
        }

        LOG.info("非java文件导出，共添加要导出的文件：" + destFileMapSourceFile.size + "个")
        copyFileAndShowMessage(module2Files, destFileMapSourceFile, es6ToEs5DestFileMapSourceFile)
    }

    // web 目录之后的相对路径
    private fun findWebSubPath(path: String): String {
        // Entries of Constants.WEB_PATH are tried in order; the first one found as a whole folder
        // name in the path wins.
        for (webPath in Constants.WEB_PATH) {
            if (path.contains("/$webPath/")) {
                // If the web folder appears more than once in the path, the last occurrence is
                // used. What follows it is the path below the web folder.
                val webIndex = path.lastIndexOf("/$webPath/")
                // The result keeps the slash after the web folder; e.g. /p/web/js/a.js with web
                // gives /js/a.js.
                return path.substring(webIndex + webPath.length + 1)
            }
        }
        // A path outside every web folder gives an empty result.
        return ""
    }

    // 截止到 web 目录的路径
    private fun findWebPath(path: String): String {
        // E.g. /p/web/js/a.js with web gives /p/web, without the closing slash.
        for (webPath in Constants.WEB_PATH) {
            if (path.contains("/$webPath/")) {
                val webIndex = path.lastIndexOf("/$webPath/")
                // The result keeps everything up to and including the last web folder. It is
                // stored as a web root prefix by checkWebPathValid.
                return path.substring(0, webIndex + webPath.length + 1)
            }
        }
        return ""
    }

    /**
     * True when ContainWebFilter accepts any entry of Constants.WEB_PATH for this path.
     */
    private fun containWeb(path: String): Boolean {
        return Constants.WEB_PATH.stream().anyMatch(ContainWebFilter(path))
    }

    /**
     * Loads and caches the module's non-test source root URLs on first use, then tests the path
     * against every cached entry with SourcePathPrefixFilter.
     */
    private fun checkSourcePathValid(
        moduleMapSourcePaths: MutableMap<Module, MutableList<String>>,
        module: Module,
        path: String
    ): Boolean {
        var sourcePaths = moduleMapSourcePaths[module]
        if (sourcePaths == null) {
            sourcePaths = ModuleRootManager.getInstance(module)
                .getSourceRootUrls(false).toMutableList()
            moduleMapSourcePaths[module] = sourcePaths
        }
        return sourcePaths.stream().anyMatch(SourcePathPrefixFilter(path))
    }

    /**
     * Matches the path against the module's cached prefixes; a path inside a web folder that none
     * of them accepts adds its web folder prefix, so later files from that folder match the cache.
     */
    private fun checkWebPathValid(
        moduleMapSourcePaths: MutableMap<Module, MutableList<String>>,
        module: Module,
        path: String
    ): Boolean {
        var sourcePaths = moduleMapSourcePaths[module]
        if (sourcePaths == null) {
            sourcePaths = ArrayList<String>()
            moduleMapSourcePaths[module] = sourcePaths
        }
        // The list can also hold source root URLs, because checkSourcePathValid fills the same
        // cache entry.
        if (sourcePaths.stream().anyMatch(WebPathPrefixFilter(path))) {
            return true
        } else if (containWeb(path)) {
            sourcePaths.add(findWebPath(path))
            return true
        }
        return false
    }

    /**
     * Cancelling also saves the settings typed so far.
     */
    private fun onCancel() {
        saveConfig()

        // dispose the dialog
        dispose()
    }

    /**
     * Writes the history, SSH and conversion fields back to the shared Config; onOK and onCancel
     * both call it.
     */
    private fun saveConfig() {
        saveHistoryPathList()
        saveSSH()
        saveEs6ToEs5()
    }

    /**
     * Only non-empty text overwrites; clearing a field keeps the previously stored folder.
     */
    private fun saveEs6ToEs5() {
        val es6ToEs5 = config.es6ToEs5
        if (StringUtil.isNotEmpty(es6Toes5RootPathText?.getText())) {
            es6ToEs5.rootPath = es6Toes5RootPathText?.getText()
        }

        if (StringUtil.isNotEmpty(es6Toes5SrcFileRootPathText?.getText())) {
            es6ToEs5.fileRootPath = es6Toes5SrcFileRootPathText?.getText()
        }
    }

    /**
     * Like the other save steps, an empty field leaves the stored value in place, so a setting
     * cannot be cleared from this dialog.
     */
    private fun saveSSH() {
        val ssh = config.ssh
        if (!sshPathText?.getText().isNullOrBlank()) {
            ssh.outPath = sshPathText?.getText()
        }
        if (StringUtil.isNotEmpty(sshBashPath?.getText())) {
            ssh.bashPath = sshBashPath?.getText()
        }
        if (StringUtil.isNotEmpty(sshHostText?.getText())) {
            ssh.host = sshHostText?.getText()
        }
        if (StringUtil.isNotEmpty(sshPortText?.getText())) {
            ssh.port = sshPortText?.getText()
        }
        if (StringUtil.isNotEmpty(sshUserText?.getText())) {
            ssh.user = sshUserText?.getText()
        }
        // getPassword returns a new array on each call, and toByteArrayAndClear clears only that
        // copy; initSsh reverses the Base64 step.
        if (sshPasswordText?.getPassword() != null && sshPasswordText!!.getPassword().isNotEmpty()) {
            ssh.password = Base64.getEncoder().encodeToString(sshPasswordText!!.getPassword().toByteArrayAndClear())
        }
    }

    /**
     * Puts the current Tomcat path at the head of the stored history with the current time and
     * keeps at most 50 entries.
     */
    private fun saveHistoryPathList() {
        val newVal = tomcatWebPath?.getText() ?: return
        if (StringUtil.isEmpty(newVal)) {
            return
        }
        val data = config.data
        // Removing entries with the same path first keeps each path once, however often it is
        // exported.
        data.removeIf { historyPath -> historyPath.path == newVal }
        data.add(RecentPathVO.getInstance(newVal, System.currentTimeMillis()))
        // Sorts by HistoryTimestampSelector, largest value first; distinct removes entries that
        // are equal by RecentPathVO's equals.
        config.data = data.stream().distinct()
            .sorted(Comparator.comparingLong<RecentPathVO> { obj -> HistoryTimestampSelector(obj) }.reversed())
            .collect(Collectors.toList())
        // E.g. 51 entries after adding keeps the first 50 in this order and drops the last.
        val subData = if (config.data.size > 50) config.data.subList(0, 50) else config.data
        config.data = subData
    }

    companion object {
        var LOG: Logger = Logger.getInstance(FastExportUI::class.java)

        /**
         * Folders only, one at a time; the six flags select neither files nor jar files, and the
         * one instance is shared by every dialog and chooser.
         */
        var descriptor: FileChooserDescriptor? = FileChooserDescriptor(false, true, false, false, false, false)

        /**
         * Shows file system roots and also lists ignored files in the chooser.
         */
        init {
            descriptor!!.setShowFileSystemRoots(true)
            descriptor!!.setHideIgnored(false)
        }

        /**
         * Creates missing parent folders, then replaces the target; REPLACE_EXISTING is needed
         * because createFile has just made an empty target.
         */
        @Throws(IOException::class)
        private fun copyFile(dest: Path, src: Path) {
            if (Files.notExists(dest.parent)) {
                Files.createDirectories(dest.parent)
            }
            Files.deleteIfExists(dest)
            Files.createFile(dest)
            LOG.info("复制文件，" + src + ", 到：" + dest)
            // A missing source throws after the empty target file has been created.
            Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING)
            LOG.info("复制文件，" + src + ", 到：" + dest + "成功！")
        }

        /**
         * Starts one pool task per map entry so copies run in parallel, then waits for all of
         * them; a failing copy is counted and logged instead of failing the wait.
         */
        private fun runAsyncForCopyFile(destFileMapSourceFile: MutableMap<Path, Path>): Pair<Int, Int> {
            val all: MutableList<CompletableFuture<Void>> = ArrayList<CompletableFuture<Void>>()
            // Atomic counters, because the copy tasks update them from several threads.
            val total = AtomicInteger()
            val failedTotal = AtomicInteger()
            for ((dest, src) in destFileMapSourceFile) {
                val future = CompletableFuture.runAsync({
                    try {
                        copyFile(dest, src)
                        total.getAndIncrement()
                    } catch (e: Exception) {
                        failedTotal.getAndIncrement()
                        LOG.error("", e)
                    }
                })
                all.add(future)
            }
            // join returns once every copy task has finished; copy errors are caught inside each
            // task, so they never reach join.
            CompletableFuture.allOf(*all.toTypedArray<CompletableFuture<*>?>()).join()
            // E.g. 10 entries with 2 missing sources return (8, 2).
            return Pair(total.get(), failedTotal.get())
        }
    }
}
