/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.sun.source.tree.ClassTree;
import com.sun.source.util.JavacTask;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/** A .java file is parsed with the JDK's own parser. */
public class PsiManager {
    private PsiManager() {
    }

    /**
     * This stub makes a new manager on each call and ignores the project, while IntelliJ gives one
     * instance per project.
     */
    public static PsiManager getInstance(Project project) {
        return new PsiManager();
    }

    public PsiFile findFile(VirtualFile file) {
        if (!file.getName().endsWith(".java")) {
            return new PsiFile();
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager files = compiler.getStandardFileManager(null, null, null)) {
            JavacTask task = (JavacTask) compiler.getTask(null, files, diagnostic -> { }, List.of("-proc:none"), null,
                    files.getJavaFileObjects(new File(file.getPath())));
            List<PsiClass> classes = new ArrayList<>();
            task.parse().forEach(unit -> unit.getTypeDecls().stream().filter(ClassTree.class::isInstance)
                    .forEach(type -> classes.add(new PsiClass((ClassTree) type))));
            return new PsiJavaFile(classes.toArray(new PsiClass[0]));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
